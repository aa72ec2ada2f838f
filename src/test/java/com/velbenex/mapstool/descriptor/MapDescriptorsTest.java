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

    private static MapInfo populate(String toc) {
        final MapInfo info = new MapInfo();
        info.properties = MapDescriptors.readProperties(text(toc));
        MapDescriptors.getInstance().populate(info);
        return info;
    }

    @Test
    void readPropertiesKeepsTheFirstLineAndSplitsKeysOnTheColon() {
        final Map<String, String> properties = MapDescriptors.readProperties(
                text("(c) Maps\n VOLUME : CD_8195\nno colon here\nDATE: 12:30\n"));
        assertEquals("(c) Maps", properties.get("COPYRIGHT"));
        assertEquals("CD_8195", properties.get("VOLUME"));
        assertEquals("12", properties.get("DATE"));
        assertEquals(3, properties.size());
    }

    @Test
    void populateTakesTheRegionFromTheDatabaseEntry() {
        final MapInfo info = populate("(c)\nVOLUME: CD_8195\nDB: AUNZ(2014)\nVERSION: 1.2.3.4.5\n");
        assertEquals(Region.AUNZ, info.region);
        assertEquals("CD_8195", info.cdName);
        assertEquals("CD_8195 - null, AUNZ(2014), null, null, null", info.title);
        assertArrayEquals(new String[] {"1.2.3.4.5", "1.2.3.5"}, info.versions);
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
        assertNull(MapDescriptors.getInstance().findTpdCountries(Arrays.asList("HEADER")));
        assertNull(MapDescriptors.getInstance().findTpdCountries(Arrays.asList("TPD_COUNTRY DE")));
    }
}
