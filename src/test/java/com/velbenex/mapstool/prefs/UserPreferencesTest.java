package com.velbenex.mapstool.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserPreferencesTest {

    @TempDir
    Path dir;

    @Test
    void theConfigurationFileIsLoadedWithBadValuesReplacedAndSavedBack() throws Exception {
        final File image = Files.write(dir.resolve("maps.iso"), new byte[] {1}).toFile();
        // written at the configured location before initialize so that initialize loads it
        final File config = new File(AppConstants.configFile);
        config.getParentFile().mkdirs();
        final String node = "/com/velbenex/mapstool/";
        // keys carry the preferences node path; ISO-8859-1 is the encoding Properties.load reads
        Files.write(config.toPath(), String.join("\n", node + "user_locale=not a locale", node + "update_interval=DAILY",
                node + "online_sources=true", node + "update_check=1234", node + "source_file_1=" + image,
                node + "source_file_2=" + dir.resolve("missing.iso")).getBytes(StandardCharsets.ISO_8859_1));
        AppContext.APP.initialize();
        final UserPreferences prefs = AppContext.APP.prefs;
        // an unreadable locale falls back to en_US, an unknown interval to MONTHLY
        assertEquals(Locale.US, prefs.locale);
        assertEquals(PreferencesManager.UpdateInterval.MONTHLY, prefs.updateInterval);
        assertEquals(true, prefs.onlineSources);
        assertEquals(1234, prefs.lastUpdateCheck);
        // the image that does not exist is dropped from the recent sources
        assertEquals(Arrays.asList(image), prefs.recentSources);

        prefs.updateInterval = PreferencesManager.UpdateInterval.WEEKLY;
        prefs.replaceFiles = true;
        prefs.recentDestinations.add(dir.toFile());
        prefs.savePreferences();
        final Properties saved = new Properties();
        try (InputStream in = new FileInputStream(config)) {
            saved.load(in);
        }
        assertEquals("WEEKLY", saved.getProperty(node + "update_interval"));
        assertEquals("true", saved.getProperty(node + "replace_files"));
        assertEquals(dir.toString(), saved.getProperty(node + "destination_dir_1"));
        // the dropped image leaves its slot out of the saved file
        assertNull(saved.getProperty(node + "source_file_2"), "the missing file's slot is not kept");
        // the fallback locale is what gets saved, not the unreadable value
        assertEquals("en_US", saved.getProperty(node + "user_locale"));
    }

    @Test
    void recentListsKeepTheFiveNewest() {
        // six additions, newest first: the oldest, map1, is pushed out
        final SourceFileList list = new SourceFileList();
        for (int i = 1; i <= 6; i++) {
            list.add(new File("map" + i + ".iso"));
        }
        assertEquals(Arrays.asList(new File("map6.iso"), new File("map5.iso"), new File("map4.iso"),
                new File("map3.iso"), new File("map2.iso")), list);
    }
}
