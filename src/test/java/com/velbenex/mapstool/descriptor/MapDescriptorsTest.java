/*
 * Feeds MapDescriptors small in-memory texts and path pairs and checks what it derives. It covers
 * the key-value map of a table of contents, the region, title and versions of a map, and the
 * country list of a TPD line. It also covers the restored names and dated folders of short paths,
 * and the rewritten ZIP lines of a CREATE_CD text. AppContext is initialized once before all
 * tests.
 */
package com.velbenex.mapstool.descriptor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.LocaleItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MapDescriptorsTest {

    @BeforeAll
    static void initialize() {
        AppContext.APP.initialize();
    }

    private static InputStream text(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The text is parsed into properties first, then populate fills the remaining MapInfo fields
     * from them.
     */
    private static MapInfo populate(String toc) {
        final MapInfo info = new MapInfo();
        info.properties = MapDescriptors.readProperties(text(toc));
        MapDescriptors.getInstance().populate(info);
        return info;
    }

    @Test
    void readPropertiesKeepsTheFirstLineAndSplitsKeysOnTheColon() {
        final Map<String, String> properties = MapDescriptors.readProperties(
                text("(c) Maps\n VOLUME : CD_8195\nno colon here\nCUSTOMER_INFO:\nDATE: 12:30\n"));
        assertEquals("(c) Maps", properties.get("COPYRIGHT"));
        assertEquals("CD_8195", properties.get("VOLUME"));
        assertEquals("", properties.get("CUSTOMER_INFO"));
        assertEquals("12:30", properties.get("DATE"));
        assertEquals(4, properties.size());
    }

    @Test
    void populateTakesTheRegionFromTheDatabaseEntry() {
        final MapInfo info = populate("(c)\nVOLUME: CD_8195\nDB: AUNZ(2014)\nVERSION: 1.2.3.4.5\n");
        assertEquals(Region.AUNZ, info.region);
        assertEquals("CD_8195", info.cdName);
        // Entries the text lacks show as the word null in the title.
        assertEquals("CD_8195 - null, AUNZ(2014), null, null, null", info.title);
        // The versions hold the full VERSION value and a short form with the fourth part dropped:
        // 1.2.3.4.5 gives 1.2.3.5.
        assertArrayEquals(new String[] {"1.2.3.4.5", "1.2.3.5"}, info.versions);
        assertArrayEquals(new String[] {"4.2.3.4.5", "4.2.3.5"}, populate("(c)\nVOLUME: CD_1\nVERSION: 4.2.3.4.5\n").versions);
        // A DB entry not of the NAME(...) form, or whose name is no Region, leaves the region null
        // rather than failing.
        assertNull(populate("(c)\nVOLUME: CD_1\nDB: EU-2014\n").region);
        assertNull(populate("(c)\nVOLUME: CD_1\nDB: MARS(2014)\n").region);
    }

    @Test
    void findTpdCountriesReadsTheTabSeparatedList() {
        final List<LocaleItem> countries = MapDescriptors.getInstance()
                .findTpdCountries(Arrays.asList("HEADER", " TPD_COUNTRY\tDE,AT "));
        assertEquals(2, countries.size());
        assertEquals("DE", countries.get(0).locale.getCountry());
        assertEquals("AT", countries.get(1).locale.getCountry());
        // No matching line, or a space in place of the tab, gives null rather than an empty list.
        assertNull(MapDescriptors.getInstance().findTpdCountries(Arrays.asList("HEADER")));
        assertNull(MapDescriptors.getInstance().findTpdCountries(Arrays.asList("TPD_COUNTRY DE")));
    }

    @Test
    void fixPathsMendsTrailingDotsAndTheNscweuFolderOfItsVersions() {
        final MapInfo info = new MapInfo();
        info.cdName = "CD_8196";
        // With the flag true, dotted short names are mended in the name only: CREATE_C. becomes
        // CREATE_CD and MAP. loses its dot, while both paths keep the short form. SPEECHRE.XML is
        // lengthened in both name and path.
        assertArrayEquals(new String[] {"CREATE_CD", "/CONFIG/CREATE_C."},
                MapDescriptors.fixPaths(info, "CREATE_C.", "/CONFIG/CREATE_C.", true));
        assertArrayEquals(new String[] {"MAP", "/MAP."}, MapDescriptors.fixPaths(info, "MAP.", "/MAP.", true));
        assertArrayEquals(new String[] {"SPEECHRES.XML", "/A/SPEECHRES.XML"},
                MapDescriptors.fixPaths(info, "SPEECHRE.XML", "/A/SPEECHRE.XML", true));
        // NSCWEU_E gains a dated suffix that differs between CD_8196 and CD_8195. The suffix is
        // applied to a bare folder and also to one inside a longer path, while CD_8048 gets no
        // change.
        assertArrayEquals(new String[] {"NSCWEU_EUE_20140517", "/TPD/NSCWEU_EUE_20140517"},
                MapDescriptors.fixPaths(info, "NSCWEU_E", "/TPD/NSCWEU_E", false));
        info.cdName = "CD_8195";
        assertArrayEquals(new String[] {"A.DAT", "/X/NSCWEU_EUE_20140518/A.DAT"},
                MapDescriptors.fixPaths(info, "A.DAT", "/X/NSCWEU_E/A.DAT", true));
        info.cdName = "CD_8048";
        assertArrayEquals(new String[] {"NSCWEU_E", "/TPD/NSCWEU_E"},
                MapDescriptors.fixPaths(info, "NSCWEU_E", "/TPD/NSCWEU_E", false));
        // fixNscweuPaths matches the CD name regardless of case and rewrites only paths containing
        // the short folder. It leaves the whole list as it is for other CDs.
        assertEquals(Arrays.asList("/cddos/TPD/NSCWEU_EUE_20140518/A", "/cddos/B"),
                MapDescriptors.fixNscweuPaths("cd_8195", Arrays.asList("/cddos/TPD/NSCWEU_E/A", "/cddos/B")));
        assertEquals(Arrays.asList("/cddos/TPD/NSCWEU_E/A"),
                MapDescriptors.fixNscweuPaths("CD_8048", Arrays.asList("/cddos/TPD/NSCWEU_E/A")));
    }

    @Test
    void fixInternalVersionDropsTheOriginalVersionFromTheZipLines() {
        final String nl = System.lineSeparator();
        // Only the ZIP line loses its version folder, and the marker comment is put before it.
        // Other lines keep the version, and every line ends with the platform separator.
        final StringBuilder fixed = MapDescriptors.fixInternalVersion(
                text("a\\1.2.3.4.5\nZIP_3kb\\fea\\V10\\BMW\\1.2.3.4.5\\X.ZIP\n"), new String[] {"1.2.3.4.5", "1.2.3.5"});
        assertEquals("a\\1.2.3.4.5" + nl + "; Fixed by MapsTool, 1.0" + nl + "ZIP_3kb\\fea\\V10\\BMW\\X.ZIP" + nl,
                fixed.toString());
        // Null comes back when the two versions are equal or when there are none, as there is then
        // nothing to rewrite.
        assertNull(MapDescriptors.fixInternalVersion(text("x"), new String[] {"1.2", "1.2"}));
        assertNull(MapDescriptors.fixInternalVersion(text("x"), null));
    }
}
