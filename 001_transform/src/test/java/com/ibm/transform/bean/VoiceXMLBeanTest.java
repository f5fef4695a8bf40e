/*
 * Runs the VoiceXML bean and transcoder end to end on small HTML pages and checks the printed
 * VoiceXML. Each case builds a RequestEvent with the bean's preference bundle, runs
 * VoiceXMLTranscoder, parses the result to prove it is well-formed XML, then looks for exact
 * fragments. The default SystemContext is shared state: it is reset before every test, and
 * navigation() swaps in one whose transcoder settings force the Navigation key.
 */
package com.ibm.transform.bean;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.transform.textengine.VoiceXMLTranscoder;
import com.ibm.transform.textengine.mutator.voicexml.VoiceXMLMutator;
import com.ibm.transform.textengine.mutator.voicexml.VoiceXMLUtilities;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.SystemContext;
import com.ibm.wbi.persistent.Section;
import com.ibm.wbi.protocol.http.DocumentInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class VoiceXMLBeanTest {

    @BeforeEach
    void installDir() {
        // Resetting here keeps a Navigation override set by an earlier test from leaking into the
        // next one.
        SystemContext.setDefault(new SystemContext(new File("install")));
    }

    /** The shipped install dir, with the transcoder's Navigation key set to on. */
    private static void navigation(boolean on) {
        // Only the transcoder's property file gets the forced Navigation value; every other
        // section is returned with its shipped keys.
        SystemContext.setDefault(new SystemContext(new File("install")) {
            public Section getSection(String path) {
                Properties p = super.getSection(path).toProperties();
                if (path.equals(VoiceXMLTranscoder.PROPERTY_FILE)) p.setProperty("Navigation", String.valueOf(on));
                return new Section(p);
            }
        });
    }

    /**
     * Swaps System.out or System.err for a buffer, runs r, and restores the old stream in finally,
     * so a throwing r still leaves the console intact; returns what was printed.
     */
    private static String run(Runnable r, boolean err) {
        PrintStream old = err ? System.err : System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (err) System.setErr(new PrintStream(buf)); else System.setOut(new PrintStream(buf));
        try {
            r.run();
        } finally {
            if (err) System.setErr(old); else System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    /**
     * Parsing throws when vxml is not well-formed XML; otherwise the input comes back unchanged so
     * the call can wrap an expression.
     */
    private static String wellFormed(String vxml) throws Exception {
        DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(vxml.getBytes(StandardCharsets.UTF_8)));
        return vxml;
    }

    /**
     * Sets the response code before transcoding so a case can take the error path, for example
     * 404.
     */
    private static String vxml(String html, int responseCode) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RequestEvent ev = new RequestEvent("http://h/page.html", new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)),
            out, VoiceXMLBean.generatePreferenceBundle().getPreferences());
        ((DocumentInfo) ev.getRequestInfo()).setResponseCode(responseCode);
        new VoiceXMLTranscoder().handleRequest(ev);
        return wellFormed(out.toString(StandardCharsets.UTF_8));
    }

    private static String vxml(String html) throws Exception {
        return vxml(html, 200);
    }

    @Test
    void mainTurnsTheSamplePageIntoVoiceXml() throws Exception {
        // main gets an input page and the install dir and prints to standard output, which run
        // captures.
        String v = wellFormed(run(() -> VoiceXMLBean.main(new String[] { "samples/page.html", "install" }), false));
        assertTrue(v.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vxml version=\"1.0\"><form id=\"start\">"), v);
        assertTrue(v.contains("<option value=\"links\">Links </option>"), v);
        assertTrue(v.contains("<menu id=\"links\">"), v);
        assertTrue(v.contains("<choice next=\"http://localhost/news.html\">News </choice>"), v);
        assertTrue(v.contains("Seeds  ampersand  tools") && v.contains("copyright  2001"), v);
        assertTrue(v.contains("<submit method=\"post\" namelist=\"colour size\" next=\"http://localhost/order\"/>"), v);
        // Without arguments main prints its usage line to standard error.
        assertTrue(run(() -> VoiceXMLBean.main(new String[0]), true).contains("VoiceXMLBean  input_file_path  transcoding_install_dir"));
    }

    @Test
    void serviceTranscodesAStream() throws Exception {
        VoiceXMLBean bean = new VoiceXMLBean();
        bean.initialize();
        byte[] html = "<p>Hello <b>you</b>".getBytes();
        String v = new String(bean.service(new ByteArrayInputStream(html)).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(wellFormed(v).contains("Hello you "), v);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bean.service(new ByteArrayInputStream(html), out);
        assertEquals(v, out.toString(StandardCharsets.UTF_8));
    }

    @Test
    void navigationOnAndOff() throws Exception {
        // Two headings and one link, so navigation on should yield a heading menu and a links
        // menu.
        String page = "<h1>One</h1><p>a <a href='http://x/b.html'>B</a><h2>Two</h2>c";
        navigation(true);
        String v = vxml(page);
        assertTrue(v.contains("<field name=\"answer_one\">"), v);
        assertTrue(v.contains("<option value=\"blk3\">One </option><option value=\"blk5\">Two </option>"), v);
        assertTrue(v.contains("<block name=\"blk5\">Two "), v);
        assertTrue(v.contains("<goto next=\"#start\"/>"), v);
        assertTrue(v.contains("<menu id=\"links\"><prompt>The following is a link on this page."), v);
        assertTrue(v.contains("<choice next=\"http://x/b.html\">B </choice>"), v);
        navigation(false);
        v = vxml(page);
        // With navigation off none of the heading field, the jump back to start or any menu
        // appears, yet all the text is still spoken.
        assertFalse(v.contains("answer_one") || v.contains("#start") || v.contains("<menu"), v);
        assertTrue(v.contains("One ") && v.contains("Two ") && v.contains("B "), v);
    }

    @Test
    void errorPageKeepsNavigationWhenItHasLinks() throws Exception {
        navigation(true);
        // An error status still keeps the exit option and links menu when the page has a link;
        // without one there is no heading field.
        String v = vxml("<p>Gone, see <a href='http://x/b.html'>B</a>", 404);
        assertTrue(v.contains("<option value=\"exit\">Exit </option>") && v.contains("<menu id=\"links\">"), v);
        assertFalse(vxml("<p>Gone", 404).contains("answer_one"));
    }

    @Test
    void symbolsAreSpokenAsWords() throws Exception {
        // Entities and the at sign must come out as spoken words rather than symbols.
        String v = vxml("<p>AT&amp;T &lt;x&gt; me@h &quot;q&quot; &copy; &reg;");
        for (String w : new String[] { "ampersand", "less than", "greater than", " at ", "quote", "copyright", "registered" })
            assertTrue(v.contains(w), w + " in " + v);
    }

    @Test
    void tableCaptionsHeadersAndEmptyTables() throws Exception {
        // Caption markup is flattened to text and a TH cell is printed as a td.
        String v = vxml("<table><caption>one <b>two</b> three</caption><tr><td>x</td><th>Name</th><td>Bob</td></tr></table>");
        assertTrue(v.matches("(?s).*one two\\s+three.*"), v);
        assertTrue(v.contains("<td>x </td><td>Name </td><td>Bob </td>"), v);
        // an empty table and one of 4 columns are dissolved into the text
        v = vxml("<table></table><p>after");
        assertFalse(v.contains("<table"), v);
        v = vxml("<table><tr><td>1</td><td>2</td><td>3</td><td>4</td></tr></table>");
        assertFalse(v.contains("<table"), v);
        assertTrue(v.contains("1 ") && v.contains("4 "), v);
        // a line break in a cell of a simple table stays in the cell, and the page goes on after it
        v = vxml("<table><tr><td>a</td><td>x<br>y</td></tr></table><p>after");
        // The break inside the cell becomes a space and the text after the table is still read
        // before the goto.
        assertTrue(v.contains("<td>x y </td></table>") && v.contains(">after <goto"), v);
    }

    @Test
    void radioGroupsGetTheirOwnLabelsAndASubmit() throws Exception {
        // Two radio groups, r and s; each option takes the text before its button as label, and
        // the submit lists both names in order with method get.
        String v = vxml("<form action='http://x/s'>A <input type=radio name=r value=a>B <input type=radio name=r value=b>"
            + "C <input type=radio name=s value=c>D <input type=radio name=s value=d></form>");
        assertTrue(v.contains("<option value=\"a\">A </option><option value=\"b\">B </option>"), v);
        assertTrue(v.contains("<option value=\"c\">C </option><option value=\"d\">D </option>"), v);
        assertTrue(v.contains("<submit method=\"get\" namelist=\"r s\" next=\"http://x/s\"/>"), v);
    }

    @Test
    void blankHeadingTextRootRelativeLinksAndImageLinksWithoutAlt() throws Exception {
        navigation(true);
        String v = vxml("<head><base href='http://x/d/e/'></head><h1>\n<b>Hi</b> there</h1>"
            + "<p><a href='/b.html'>B</a> <a href='http://x/c.html'><img src='i.png'>Cee</a>");
        assertFalse(v.contains("<option value=\"blk"), v);
        assertTrue(v.contains("Hi  there"), v);
        assertTrue(v.contains("<choice next=\"http://x/b.html\">B </choice>"), v);
        assertTrue(v.contains("<choice next=\"http://x/c.html\">c.html </choice>"), v);
    }

    @Test
    void postfieldExpressionAndAdjacentSymbols() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // An anonymous subclass reaches generatePostfield through mutate, which ignores its null
        // arguments here.
        Element value = (Element) new VoiceXMLMutator("X") {
            public Node mutate(Object c, Node n) { return generatePostfield("n", "e", doc); }
        }.mutate(null, null);
        assertEquals("e", value.getAttribute("EXPR"));
        // The assertions expect a symbol to take the character before it along: one hyphen leaves
        // acd, two leave cd.
        assertEquals("acd", VoiceXMLUtilities.replaceNonAlphaNumeric("ab-cd"));
        assertEquals("cd", VoiceXMLUtilities.replaceNonAlphaNumeric("ab--cd"));
    }
}
