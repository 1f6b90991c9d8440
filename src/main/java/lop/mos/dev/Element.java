package lop.mos.dev;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * An element of an XmlDocument.
 */
public class Element {

    private final org.w3c.dom.Element element;

    Element(org.w3c.dom.Element element) {
        this.element = element;
    }

    /**
     * @return the child elements with the given tag name, in document order
     */
    public List<Element> getElements(String name) {
        List<Element> res = new ArrayList<Element>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                res.add(new Element((org.w3c.dom.Element) n));
            }
        }
        return res;
    }

    /**
     * @return the attribute of that name, or null when the element has none
     */
    public Attr getAtribute(String name) {
        return element.getAttributeNode(name);
    }
}
