package com.ibm.transform.textengine;

import com.ibm.transform.textengine.mutator.DOMMutator;
import com.ibm.transform.textengine.mutator.DOMPrinter;
import com.ibm.transform.textengine.mutator.HTMLHandler;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.RequestRejectedException;
import com.ibm.wbi.SystemContext;
import com.ibm.wbi.persistent.Section;
import com.ibm.wbi.protocol.http.DocumentInfo;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * A transcoder that parses an HTML page, rewrites it through its mutators and prints it with its
 * printer. Its settings section names both: key "mutators" (class names, comma separated; the
 * first one to claim a catalyst keeps it) and key "printer" (a DOMPrinter class name).
 */
public abstract class HTMLHandlerBasedTranscoder {

    private final SystemContext systemContext = SystemContext.getDefault();
    private final HTMLHandler htmlHandler;
    private final String printerClass;

    protected HTMLHandlerBasedTranscoder(String propertySection) {
        this(propertySection, new HTMLHandler());
    }

    protected HTMLHandlerBasedTranscoder(String propertySection, HTMLHandler htmlHandler) {
        this.htmlHandler = htmlHandler;
        Section settings = TextEngineCommon.getInstance(systemContext).getProperties(propertySection);
        if (settings == null)
            throw new IllegalStateException("No settings " + propertySection + " under " + systemContext.getRoot());
        try {
            for (String name : settings.getValue("mutators").trim().split("\\s*,\\s*"))
                htmlHandler.addMutator((DOMMutator) Class.forName(name).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        printerClass = settings.getValue("printer");
    }

    /** The host context the transcoder was made in, through which its settings are read. */
    public SystemContext getSystemContext() {
        return systemContext;
    }

    /** Whether this transcoder handles the request. */
    public boolean shouldMutate(RequestEvent event) {
        return true;
    }

    /** Transcodes the request's body to its output stream, setting Content-Type and Content-Length. */
    public void handleRequest(RequestEvent event) throws RequestRejectedException, IOException {
        EncodingInformation info = EncodingInformation.getInfoForRequest(event);
        if (info == null)
            info = EncodingInformation.createDefaultInformation(event);
        Document doc = htmlHandler.parse(event.getMegInputStream(), info.getInputMIMECharacterSet());
        htmlHandler.mutate(doc, new MutatorContext(event));

        DOMPrinter printer;
        try {
            printer = (DOMPrinter) Class.forName(printerClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("No printer " + printerClass, e);
        }
        String charset = info.getOutputMIMECharacterSet();
        printer.setCharacterSet(charset);
        String page = printer.printNodes(doc, true);
        // the printer may have chosen its own character set
        charset = printer.getCharacterSet() == null ? "UTF-8" : printer.getCharacterSet();
        byte[] bytes = page.getBytes(charset);

        DocumentInfo docInfo = (DocumentInfo) event.getRequestInfo();
        docInfo.getHttpResponseHeader().set("Content-Type", printer.getContentType() + "; charset=" + charset);
        docInfo.getHttpResponseHeader().set("Content-Length", Integer.toString(bytes.length));
        event.getMegOutputStream().write(bytes);
        event.getMegOutputStream().flush();
    }
}
