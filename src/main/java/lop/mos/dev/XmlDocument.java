/*
 * Parses an XML stream once, in the constructor, and keeps only its root, wrapped as an Element.
 */
package lop.mos.dev;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * An XML document parsed with the platform's DOM parser.
 */
public class XmlDocument {

    private final Element root;

    public XmlDocument(InputStream is) throws IOException, SAXException {
        try {
            root = new Element(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement());
        } catch (ParserConfigurationException e) {
            // Parser setup failure is rethrown as SAXException, so callers handle only IOException
            // and SAXException.
            throw new SAXException(e);
        }
    }

    public Element getRootElement() {
        return root;
    }
}
