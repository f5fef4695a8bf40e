/*
 * Each test builds a RequestEvent, lets a WMLTranscoder handle it and then lets one TextClipper
 * handle the same event. The clipper reads the transcoded page and the response info that the
 * transcoder recorded. The body buffer and the event field are shared by the helpers, so clip must
 * run before status or any check of the response headers. Clipped decks are parsed as XML. The
 * error cases check for status 417 and for the text of the error page that each clipper writes.
 */
package com.ibm.transform.textengine.mutator.wml;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.transform.bean.HttpPreferenceBundle;
import com.ibm.transform.textengine.mutator.TextClipper;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.RequestRejectedException;
import com.ibm.wbi.SystemContext;
import com.ibm.wbi.protocol.http.DocumentInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The clippers run as the proxy runs them: the WML transcoder first, then the clipper on the same request. */
class ClipperTest {

    /**
     * The page address given to both forecast clippers and to the error cases.
     */
    private static final String FORECAST = "http://weather.yahoo.com/forecast/Chicago_IL_US_f.html";

    /**
     * Reused by every clip call and reset between transcoder and clipper, so after a call it holds
     * only the clipper's output.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    /**
     * The event built by the latest clip call, read afterwards by status and by the header checks.
     */
    private RequestEvent event;

    @BeforeEach
    void installDir() {
        SystemContext.setDefault(new SystemContext(new File("install")));
    }

    /**
     * A fresh preference set on each call, so removing a key from one copy leaves the others
     * untouched.
     */
    private static Properties device() {
        HttpPreferenceBundle prefs = new HttpPreferenceBundle();
        prefs.setDeviceSource("WML-Device");
        return prefs.getPreferences();
    }

    /** The response of clipper to the page in, transcoded for url with prefs. */
    private String clip(TextClipper clipper, InputStream in, String url, Properties prefs) throws Exception {
        event = new RequestEvent(url, in, body, prefs);
        new WMLTranscoder().handleRequest(event);
        // Dropping the transcoder's bytes leaves only the clipper's output in body; the clipper
        // takes the transcoded page from the event, as the INPUT_PAGE check below shows.
        body.reset();
        clipper.handleRequest(event);
        return body.toString(StandardCharsets.UTF_8);
    }

    private String clip(TextClipper clipper, String sample, String url) throws Exception {
        // try-with-resources closes the sample file even when transcoding or parsing fails.
        try (InputStream in = new FileInputStream("samples/" + sample)) {
            String wml = clip(clipper, in, url, device());
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // The DTD is not loaded, so only well-formedness is checked.
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.newDocumentBuilder().parse(new ByteArrayInputStream(wml.getBytes(StandardCharsets.UTF_8)));
            return wml;
        }
    }

    private int status() {
        // The response code the clipper set on the event's DocumentInfo, 417 for the error pages.
        return ((DocumentInfo) event.getRequestInfo()).getResponseCode();
    }

    @Test
    void truncationClipperKeepsTheFirstPartThatFitsWithTheNotice() throws Exception {
        String wml = clip(new TruncationClipperDom(), "long.html", "http://h/long.html");
        assertTrue(wml.contains("Report 1:"), wml);
        assertFalse(wml.contains("Report 12:"), wml);
        // The notice names the page URL and is followed directly by the Back do element.
        assertTrue(wml.contains("More at <b>http://h/long.html</b>\n (page cut to fit this device)<do label=\"Back\""), wml);
        assertTrue(wml.length() < 1500, wml);
        // The Content-Length header must equal the length of the clipped text, so the clipper has
        // to rewrite it after cutting.
        assertEquals(Integer.toString(wml.length()),
            ((DocumentInfo) event.getRequestInfo()).getHttpResponseHeader().get("Content-Length"));

        String small = clip(new TruncationClipperDom(), "sample.html", "http://h/sample.html");
        // A page that already fits comes back unchanged, equal to the transcoded input page the
        // event holds.
        assertEquals(event.getMegContext().getMegResource(TextClipper.INPUT_PAGE), small);
    }

    @Test
    void truncationClipperCutsAFirstChildThatAloneIsTooLong() throws Exception {
        // One bold element of 400 words of 5 characters each, 2000 characters in all, is a first
        // child too long by itself; it is dropped whole and only the notice remains.
        String wml = clip(new TruncationClipperDom(),
            new ByteArrayInputStream(("<b>" + "word ".repeat(400) + "</b>").getBytes()), "http://h/big.html", device());
        assertFalse(wml.contains("word"), wml);
        assertTrue(wml.contains("More at <b>http://h/big.html</b>"), wml);
    }

    @Test
    void textClipperCutsAForecastPage() throws Exception {
        String wml = clip(new YahooWeatherClipper(), "forecast.html", FORECAST);
        assertTrue(wml.contains("<card><p><b>\n</b><br></br><strong>Currently</strong>"), wml);
        assertTrue(wml.contains("<b><br/>Humidity:</b>") && wml.contains("<br/><small>(feels"), wml);
        assertFalse(wml.contains("<img"), wml);
        // the dewpoint trimming reaches the back DO
        assertTrue(wml.contains("<i>49&#176;F</i>\n<do label=\"Back\""), wml);
        assertFalse(wml.contains("Local forecast"), wml);
    }

    @Test
    void domClipperCutsAForecastPage() throws Exception {
        String wml = clip(new YahooWeatherClipperDom(), "forecast.html", FORECAST);
        assertTrue(wml.contains("<card><p><b><br/></b>\n<b>at: 10:50am CST</b>"), wml);
        assertTrue(wml.contains("<b><br/>Temperature:</b>") && wml.contains("<b><br/>Dewpoint:</b>\n<i>49&#176;F</i>\n<br/><b>Local forecast</b>"), wml);
        assertFalse(wml.contains("Radar") || wml.contains("Extended") || wml.contains("Copyright"), wml);
        assertTrue(wml.contains("Low 58.\n<br/><do label=\"Back\""), wml);
    }

    @Test
    void clippersAnswerWithErrorPages() throws Exception {
        TextClipper[] clippers = { new TruncationClipperDom(), new YahooWeatherClipper(), new YahooWeatherClipperDom() };
        // The device preferences without desiredContentTypes, which triggers the error about a
        // missing output content type.
        Properties noTypes = device();
        noTypes.remove("desiredContentTypes");
        for (TextClipper c : clippers) {
            // An empty page gives a 417 status and the empty-page message from every clipper.
            String page = clip(c, new ByteArrayInputStream(new byte[0]), FORECAST, device());
            assertTrue(status() == 417 && page.contains("The page is empty."), page);
            // Empty Properties means the request has no usable preferences.
            page = clip(c, new ByteArrayInputStream("<p>x</p>".getBytes()), FORECAST, new Properties());
            assertTrue(status() == 417 && page.contains("The preferences of this request are not available."), page);
            page = clip(c, new ByteArrayInputStream("<p>x</p>".getBytes()), FORECAST, noTypes);
            assertTrue(status() == 417 && page.contains("name no output content type"), page);
            // Of the three clippers, only YahooWeatherClipperDom starts its error page with an XML
            // declaration.
            assertEquals(c instanceof YahooWeatherClipperDom, page.startsWith("<?xml"), page);
        }
        // With a null input and no transcoder run first, the two DOM clippers throw
        // RequestRejectedException instead of answering with an error page.
        RequestEvent untranscoded = new RequestEvent(FORECAST, null, body, device());
        assertThrows(RequestRejectedException.class, () -> new YahooWeatherClipperDom().handleRequest(untranscoded));
        assertThrows(RequestRejectedException.class, () -> new TruncationClipperDom().handleRequest(untranscoded));
    }
}
