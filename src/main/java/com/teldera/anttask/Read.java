/*
 * Copies node values from the document into the Ant project property named by property: an
 * attribute's value or an element's text, picked by isAttribute from the last path step.
 * setProperty runs once per match, so several matches write the same property several times, and
 * no match sets nothing.
 */
package com.teldera.anttask;

import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Reads xml elements.
 * 
 */
public class Read extends XmlConfigInner {

    private String property;

    public void handle(Document doc, XmlConfig xmlConf, XPath xpath) throws JaxenException {
        List list = (List) xpath.evaluate(doc);
        for (Iterator it = list.iterator(); it.hasNext();) {
            if (isAttribute()) {
                // we are working with an attribute
                Attribute att = (Attribute) it.next();
                xmlConf.getProject().setProperty(getProperty(), att.getValue());
            } else {
                // we are working with an element
                Element element = (Element) it.next();
                xmlConf.getProject().setProperty(getProperty(), element.getText());
            }
            // Reading marks the task dirty too, so finalizeTask writes the unchanged document out.
            xmlConf.setDirty(true);
        }
    }

    public String getProperty() {
        if (property == null) {
            throw new BuildException(getTaskChainName() + "'property' is a required attribute." + " Please provide a 'property' attribute and try again.");
        }
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    protected String getInnerElementName() {
        return "read";
    }
}
