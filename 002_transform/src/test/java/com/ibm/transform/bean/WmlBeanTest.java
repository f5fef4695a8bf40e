/*
 * Tests the HTML to WML conversion from start to finish. Each test first points the default
 * SystemContext at the install directory. It then feeds HTML either through WmlBean (main or
 * service) or straight into a WMLTranscoder, using preferences taken from
 * WmlBean.generatePreferenceBundle and edited by key and value pairs. Every deck it produces is
 * parsed as XML to show it is well formed, then checked for the WML that each HTML construct
 * should turn into. setDefault replaces shared static state, so the reset before each test stops
 * one test's directory switch from reaching the next.
 */
package com.ibm.transform.bean;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.transform.textengine.mutator.wml.WMLTranscoder;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.SystemContext;
import com.ibm.wbi.protocol.http.DocumentInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WmlBeanTest {

    @BeforeEach
    void installDir() {
        // Runs before every test so the transcoder finds its settings under ./install;
        // initializeFailsWithoutSettings relies on overriding this afterwards.
        SystemContext.setDefault(new SystemContext(new File("install")));
    }

    /**
     * Captures what r prints, to standard error when err is true and otherwise to standard output,
     * and returns it decoded as UTF-8.
     */
    private static String run(Runnable r, boolean err) {
        PrintStream old = err ? System.err : System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (err) System.setErr(new PrintStream(buf)); else System.setOut(new PrintStream(buf));
        try {
            r.run();
        } finally {
            // Restoring the old stream in finally keeps later tests printing to the console even
            // when r throws.
            if (err) System.setErr(old); else System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static void assertWellFormed(String wml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // With loading of the external DTD turned off, the DOCTYPE in the deck parses without
        // fetching the WML DTD, so only well-formedness is checked and not validity.
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        f.newDocumentBuilder().parse(new ByteArrayInputStream(wml.getBytes(StandardCharsets.UTF_8)));
    }

    /** The device profile of the install dir, changed by the pairs key, value. */
    private static String wml(String html, String... prefs) throws Exception {
        Properties p = WmlBean.generatePreferenceBundle().getPreferences();
        // prefs is read as key, value pairs, so wml(html, "a", "true") sets property a to true; an
        // odd count fails at prefs[i + 1] with an index error.
        for (int i = 0; i < prefs.length; i += 2) p.setProperty(prefs[i], prefs[i + 1]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The request carries the page URL, the HTML as a stream, the sink the deck is written to
        // and the edited preferences.
        new WMLTranscoder().handleRequest(new RequestEvent("http://h/page.html",
            new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), out, p));
        String wml = out.toString(StandardCharsets.UTF_8);
        assertWellFormed(wml);
        return wml;
    }

    @Test
    void mainTurnsTheSamplePageIntoAWmlDeck() throws Exception {
        // main takes the input page and the install directory and prints the deck to standard
        // output, which run captures.
        String wml = run(() -> WmlBean.main(new String[] { "samples/sample.html", "install" }), false);
        assertWellFormed(wml);
        assertTrue(wml.startsWith("<?xml version=\"1.0\"?>\n<!DOCTYPE wml"), wml);
        assertFalse(wml.contains("HTML 4.01"));
        // a refresh after 30 seconds: WML counts tenths
        assertTrue(wml.contains("<card ontimer=\"http://localhost/news.html\"><timer value=\"300\">"), wml);
        assertTrue(wml.contains("<table align=\"LL\" columns=\"2\">"), wml);
        assertTrue(wml.contains("<a href=\"map.html\">Harbour map</a>"), wml);
        assertTrue(wml.contains("<do label=\"Back\" name=\"te1\" type=\"prev\"><prev/></do>"), wml);
        // With no arguments main prints its usage line to standard error instead.
        assertTrue(run(() -> WmlBean.main(new String[0]), true).contains("WmlBean  input_file_path  transcoding_install_dir"));
    }

    @Test
    void serviceTranscodesAStream() throws Exception {
        WmlBean bean = new WmlBean();
        // initialize has to come before service; it loads the settings from the default
        // SystemContext set in installDir.
        bean.initialize();
        String wml = new String(bean.service(new ByteArrayInputStream("<p>Hello <b>you</b>".getBytes())).readAllBytes(),
            StandardCharsets.UTF_8);
        assertWellFormed(wml);
        // The fragment has no html or body element and leaves its p unclosed, yet it must still
        // come back inside a card.
        assertTrue(wml.contains("<card><p><br/>Hello <b>you</b>"), wml);
    }

    @Test
    void initializeFailsWithoutSettings() {
        // Points the context at samples, which holds no transcoder settings, so initialize must
        // throw InstantiationException.
        SystemContext.setDefault(new SystemContext(new File("samples")));
        assertThrows(InstantiationException.class, () -> new WmlBean().initialize());
    }

    @Test
    void tablesAreKeptFlattenedOrPropagated() throws Exception {
        // A table of two rows and two columns, kept as a WML table under the default preferences.
        String two = "<table><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>";
        assertTrue(wml(two).contains("<table align=\"LL\" columns=\"2\">"));
        // With convertTablesToUnorderedLists each row becomes one line of its cells joined by
        // spaces.
        assertTrue(wml(two, "convertTablesToUnorderedLists", "true").contains("a b<br/>c d<br/>"));
        // A single row of four cells is flattened even with default preferences, unlike the
        // two-column table above.
        assertTrue(wml("<table><tr><td>1</td><td>2</td><td>3</td><td>4</td></tr></table>").contains("1 2 3 4<br/>"));
        // propagateFirstTableRowData reads the columns downward instead, so a and c share a line,
        // joined by a non-breaking space.
        assertTrue(wml(two, "propagateFirstTableRowData", "true").contains("a&#160;c<br/>b&#160;d<br/>"));
    }

    @Test
    void formControlsBecomeWml() throws Exception {
        // The action holds an escaped ampersand and a dollar sign; WML must write the dollar sign
        // as $$ so it is not read as a variable.
        String wml = wml("<form action='/s?a=1&amp;b=$x' method=post>Q <input name=q>"
            + "<input type=radio name=r value=x>X<input type=radio name=r value=y>Y<input type=submit value=Go></form>");
        assertTrue(wml.contains("<input name=\"q\""), wml);
        // Radio buttons that share a name merge into one select, and the postfield sends the
        // chosen value as the unescaped variable $(r:n).
        assertTrue(wml.contains("<select name=\"r\"><option value=\"x\">X</option>"), wml);
        // The submit button becomes an accept do element labelled with its value.
        assertTrue(wml.contains("<do label=\"Go\" name=\"te2\" type=\"accept\">"), wml);
        assertTrue(wml.contains("href=\"/s?a=1&amp;b=$$x\" method=\"post\">"), wml);
        assertTrue(wml.contains("<postfield name=\"r\" value=\"$(r:n)\">"), wml);
    }

    @Test
    void formGroupsKeepEachFieldOnceAndEveryCheckedBox() throws Exception {
        // Fields are spread over table cells, followed by two checked checkboxes of the same name.
        String wml = wml("<form action='/s'><table><tr><td><input name=q></td><td><input type=radio name=r value=x>X"
            + "<input type=radio name=r value=y>Y</td><td><input name=z></td></tr></table>"
            + "<input type=checkbox name=c value=a checked>A<input type=checkbox name=c value=b checked>B</form>");
        // indexOf equals lastIndexOf only when q appears once, so a field inside a table cell is
        // not posted twice.
        assertEquals(wml.indexOf("<postfield name=\"q\""), wml.lastIndexOf("<postfield name=\"q\""), wml);
        // Both checked boxes of c end up in the select's value, joined by a semicolon.
        assertTrue(wml.contains("<select multiple=\"true\" name=\"c\" value=\"a;b\">"), wml);
    }

    @Test
    void linksAndImages() throws Exception {
        // The page holds a linked image with alt text, a javascript link, a wbmp image with an
        // onclick and a png image with alt text.
        String page = "<a href='a.html'><img src='a.gif' alt='A'></a><a href='javascript:x()'>js</a>"
            + "<img src='w.wbmp' onclick='x()'><img src='n.png' alt='N'>";
        String wml = wml(page);
        // The linked image is replaced by its alt text inside the link.
        assertTrue(wml.contains("<a href=\"a.html\">A</a>"), wml);
        // The javascript link is dropped together with its text.
        assertFalse(wml.contains("js"), wml);
        // The wbmp image is kept with the alt text Image, while the png is dropped entirely.
        assertTrue(wml.contains("<img alt=\"Image\" src=\"w.wbmp\">"), wml);
        assertFalse(wml.contains("n.png"), wml);
        wml = wml(page, "textLinksPreferredToImages", "true");
        // With textLinksPreferredToImages the wbmp image becomes a text link to the image instead.
        assertTrue(wml.contains("<a href=\"w.wbmp?te_phantom=1.0\">Image</a>"), wml);
    }

    @Test
    void textIsEscapedAndExpiresKeepsTheHour() throws Exception {
        Properties p = WmlBean.generatePreferenceBundle().getPreferences();
        RequestEvent ev = new RequestEvent("http://h/", new ByteArrayInputStream(("<meta http-equiv=Expires "
            + "content='Tue, 15 Dec 2026 14:05:00 GMT'><p>a &amp; b &lt;c&gt; $1 &copy;").getBytes()), new ByteArrayOutputStream(), p);
        new WMLTranscoder().handleRequest(ev);
        // The Expires meta tag becomes a response header; the space after the comma is dropped,
        // but the hour is kept.
        assertEquals("Tue,15 Dec 2026 14:05:00 GMT", ((DocumentInfo) ev.getRequestInfo()).getHttpResponseHeader().get("Expires"));
        assertTrue(wml("<p>a &amp; b &lt;c&gt; $1 &copy;").contains("a &amp; b &lt;c&gt; $$1 &#169;"));
    }

    @Test
    void expiresIsEnglishInAnyLocale() throws Exception {
        Locale old = Locale.getDefault();
        // GERMANY uses other day and month names, so rerunning the test under it checks that the
        // Expires header stays in English whatever the default locale is.
        Locale.setDefault(Locale.GERMANY);
        try {
            textIsEscapedAndExpiresKeepsTheHour();
        } finally {
            Locale.setDefault(old);
        }
    }
}
