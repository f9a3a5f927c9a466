/*
 * Parses an XML file with SAX into the given handler and returns the DTO the handler built, or
 * null after logging any failure. Both public entries open the file and feed one private parse
 * step. They differ only in decoding: parse passes raw bytes, so the parser takes the encoding
 * from the XML declaration, while parseSJIS decodes the bytes as Shift_JIS first.
 */
package jp.co.norvolin.dom.sakitoku.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParserFactory;

import jp.co.norvolin.dom.sakitoku.dto.IDTO;
import jp.co.norvolin.dom.utils.Logger;

import org.xml.sax.InputSource;

/**
 * SAX でファイルを解析し、ハンドラの DTO を返します。失敗したときは null。
 */
public class XmlSaxParser {

    private XmlSaxParser() {
    }

    /** XML 宣言の文字コードで解析する。 */
    public static IDTO parse(File file, Handler handler) {
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream in = new FileInputStream(file)) {
            return parse(new InputSource(in), handler);
        } catch (Exception e) {
            // Any failure, including a missing file or malformed XML, is logged and reported as
            // null.
            Logger.d(e);
            return null;
        }
    }

    /** Shift_JIS とみなして解析する。 */
    public static IDTO parseSJIS(File file, Handler handler) {
        // A character stream makes the parser ignore the encoding named in the XML declaration.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "Shift_JIS")) {
            return parse(new InputSource(reader), handler);
        } catch (Exception e) {
            Logger.d(e);
            return null;
        }
    }

    private static IDTO parse(InputSource source, Handler handler) throws Exception {
        // The handlers read element and attribute local names, which SAX fills in only when
        // namespace-aware.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(source, handler);
        // getDTO is read only after parse has returned, so the handler has seen the whole
        // document.
        return handler.getDTO();
    }
}
