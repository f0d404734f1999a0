/*
 * Adds a new child element, or an attribute, named by name and holding value, to each element the
 * path selects. Any type other than "element", compared case-insensitively, takes the attribute
 * branch, and each match sets the task dirty so finalizeTask saves the result.
 */
package com.teldera.anttask;

import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Inserts a new element into xmlDocuent
 * 
 * 
 * <xmlconfig failOnError="false" in="" out="" verbose="false">
 * <insert name="[element or attribute name]" type="element|attribute" value="[the
 * value of the element or the attribute"/> </xmlconfig>
 * 
 */
public class Insert extends XmlConfigInner {

    private String name;

    private String type = "element";

    private String value;

    public void handle(Document doc, XmlConfig xmlConf, XPath xpath) throws JaxenException {
        // name is only read inside the loop, so a missing name throws only when the path matches
        // at least one node.
        for (Iterator it = xpath.selectNodes(doc).iterator(); it.hasNext();) {
            Element el = (Element) it.next();
            if (getType().equalsIgnoreCase("element")) {
                Element newEl = new Element(getName());
                newEl.setText(getValue());
                el.addContent(newEl);
            } else {
                Attribute att = new Attribute(getName(), getValue());
                // JDOM's setAttribute replaces any attribute of the same name and namespace
                // already on the element.
                el.setAttribute(att);
            }
            xmlConf.setDirty(true);
        }
    }

    public String getName() {
        if (this.name == null) {
            throw new BuildException(getTaskChainName() + "'name' is a required attribute. "
                    + " Please provide a 'name' attribute and try again.");
        }
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    protected String getInnerElementName() {
        return "insert";
    }
}
