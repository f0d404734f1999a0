/*
 * Overwrites the value of each attribute, or the text of each element, that the path selects with
 * value, choosing the cast from isAttribute.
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
 * Updates an xml element
 * 
 */
public class Update extends XmlConfigInner {

    private String value;

    public void handle(Document doc, XmlConfig xmlConf, XPath xpath) throws JaxenException {

        // getValue runs inside the loop, so a null value throws a BuildException on the first
        // match but goes unnoticed when nothing matches.
        for (Iterator it = ((List) xpath.evaluate(doc)).iterator(); it.hasNext();) {
            if (isAttribute()) {
                ((Attribute) it.next()).setValue(getValue());
            } else {
                ((Element) it.next()).setText(getValue());
            }

            // Each update marks the task dirty so finalizeTask saves the document.
            xmlConf.setDirty(true);
        }
    }
    public String getValue() {
        if (value == null) {
            throw new BuildException(getTaskChainName() + "'value' is a required attribute."
                    + " Please provide a 'value' attribute and try again.");
        }
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    protected String getInnerElementName() {
        return "update";
    }
}
