/*
 * Feeds DIPlistParser small XML property lists, from byte streams and from readers, and checks the
 * tree of data objects it builds. The checks cover each value's type, its position in arrays and
 * its key in dictionaries, and that a malformed number yields no root at all. A fresh parser is
 * made for every parse.
 */
package jp.co.evdaria.ghostcalldx.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIFloatDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIIntDataObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DIPlistParser on the plist shapes that the situations and menu plists use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DIPlistParserTest {

    /**
     * One root dictionary whose array mixes an integer, a real, a boolean and a nested dictionary,
     * followed by a key placed after the array closes, to test that the parser returns to the
     * outer level.
     */
    private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<plist version=\"1.0\">\n<dict>\n"
            + "  <key>name</key><string>A</string>\n"
            + "  <key>list</key><array><integer>3</integer><real>1.5</real><true/><dict><key>k</key><false/></dict></array>\n"
            + "  <key>after</key><string>B</string>\n"
            + "</dict>\n</plist>\n";

    /**
     * Uses the Robolectric application as the context the parser's constructor takes.
     */
    private DIPlistParser parser() {
        return new DIPlistParser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void nestedValuesKeepTheirTypesAndPlaces() {
        DIDataObj root = parser().parse(new ByteArrayInputStream(PLIST.getBytes(StandardCharsets.UTF_8)));
        Map<String, DIDataObj> dict = ((DIDictionaryDataObj) root).getDictionaryValue();
        assertEquals("A", dict.get("name").toString());
        // the key after a closed array lands in the outer dictionary again
        assertEquals("B", dict.get("after").toString());
        List<DIDataObj> list = ((DIArrayDataObj) dict.get("list")).getArrayValue();
        assertEquals(4, list.size());
        assertEquals(3, ((DIIntDataObj) list.get(0)).getIntValue());
        assertEquals(1.5f, ((DIFloatDataObj) list.get(1)).getFloatValue(), 0f);
        // A boolean is read back through toString, where true gives "1" and, below, false gives
        // "0".
        assertEquals("1", list.get(2).toString());
        assertEquals("0", ((DIDictionaryDataObj) list.get(3)).getDictionaryValue().get("k").toString());
    }

    @Test
    public void anEmptyStringKeepsItsKeyAndPlace() {
        // Both the self-closing and the open-and-close empty string forms are used.
        String plist = "<plist><dict><key>empty</key><string/>"
                + "<key>list</key><array><string></string><string>x</string></array></dict></plist>";
        Map<String, DIDataObj> dict = ((DIDictionaryDataObj) parser().parse(new StringReader(plist))).getDictionaryValue();
        assertEquals("", dict.get("empty").toString());
        List<DIDataObj> list = ((DIArrayDataObj) dict.get("list")).getArrayValue();
        // Two entries prove the empty string inside the array was kept, so x stays second.
        assertEquals(2, list.size());
        assertEquals("x", list.get(1).toString());
    }

    @Test
    public void readerAndStreamAgree_andBadNumbersGiveNoRoot() {
        DIDataObj fromReader = parser().parse(new StringReader(PLIST));
        assertEquals("B", ((DIDictionaryDataObj) fromReader).getDictionaryValue().get("after").toString());
        String bad = "<plist><dict><key>n</key><integer>x</integer></dict></plist>";
        // A non-numeric integer value makes parse return null rather than throw.
        assertNull(parser().parse(new ByteArrayInputStream(bad.getBytes(StandardCharsets.UTF_8))));
    }
}
