/*
 * Removes each node the path selects from the document; handleElement passes in an XPath already
 * compiled with the document's namespace prefixes. isAttribute, read from the last path step,
 * decides whether the matches are attributes or elements.
 */
package com.teldera.anttask;

import java.util.Iterator;
import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Deletes xml elements.
 * 
 */
public class Delete extends XmlConfigInner {

    public void handle(Document doc, XmlConfig xmlConf, XPath xpath) throws JaxenException {

        Iterator it = xpath.selectNodes(doc).iterator();

        while (it.hasNext()) {
            if (isAttribute()) {
                // we are working with an attribute
                Attribute att = (Attribute) it.next();
                Element element = att.getParent();
                element.removeAttribute(att);
            } else {
                // we are working with an element
                Element element = (Element) it.next();
                List content = element.getParent().getContent();
                content.remove(element);
            }

            // Marking the task dirty makes finalizeTask write the document out; with no match this
            // call leaves the flag unchanged.
            xmlConf.setDirty(true);
        }
    }

    protected String getInnerElementName() {
        return "delete";
    }
}
