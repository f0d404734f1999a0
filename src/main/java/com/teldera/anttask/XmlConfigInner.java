package com.teldera.anttask;

import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;
import org.jdom.Namespace;

/**
 * Provides the necessary operations and data for xmlconfig inner elements
 * 
 * 
 */
public abstract class XmlConfigInner {

    /**
     * XPath to the node that will be processed
     */
    protected String path;

    /**
     * Document being processed
     */
    private Document doc;

    /**
     * Parent xmlconfig task
     */
    private XmlConfig xmlConf;

    /**
     * Process the inner element
     * 
     * @param doc
     * @param xmlConf
     * @throws BuildException
     */
    public void handleElement(Document doc, XmlConfig xmlConf) throws BuildException {
        this.doc = doc;
        // Both fields must be set before getNormalizedPath, which reads getXmlConf() for the
        // default prefix.
        this.xmlConf = xmlConf;
        try {
            XPath xpath = getNormalizedPath(getPath(), doc);
            handle(doc, xmlConf, xpath);
        } catch (JaxenException e) {
            // Goes through XmlConfig.log, so it is shown only in verbose mode.
            this.xmlConf.log(e.getMessage(), Project.MSG_ERR);
            throw new BuildException(e.getMessage());
        }

    }
    
    /**
     * Compiles the path and registers the document's namespace prefixes on it.
     * @param pathStr
     * @param doc
     * @return
     * @throws BuildException
     * @throws JaxenException
     */
    protected XPath getNormalizedPath(String pathStr, Document doc) throws BuildException, JaxenException {
    	// compile the path
        XPath xpath = new JDOMXPath(pathStr);

        // Add namespaces
        List<Namespace> additionalNameSpaces = doc.getRootElement().getAdditionalNamespaces();               
        // Only namespaces declared on the root element are registered; declarations made deeper in
        // the document are not.
        for (Namespace namespace : additionalNameSpaces) {
            // The default namespace has no prefix and cannot be named in XPath 1.0, so it is
            // skipped here and handled by the default prefix below.
            if (namespace.getPrefix() != null && !namespace.getPrefix().equals("")) {
                Namespace namespaceAdapt = doc.getRootElement().getNamespace(namespace.getPrefix());
                xpath.addNamespace(namespace.getPrefix(), namespaceAdapt.getURI());
            }
        }
        
    	// Add default name space prefix and default
       	if (this.getXmlConf().getDefaultNameSpacePrefix() != null && !this.getXmlConf().getDefaultNameSpacePrefix().equals("")){
       		// Binds the configured prefix to the root element's own namespace URI. For a root in
       		// no namespace that URI is empty.
       		xpath.addNamespace(this.getXmlConf().getDefaultNameSpacePrefix(), doc.getRootElement().getNamespace().getURI());
       	}       	
    	return xpath;
    }

    /**
     * returns a string that contains the task name and the inner element
     * name, each in angle brackets, followed by a space
     * 
     * @return
     */
    protected String getTaskChainName() {
        // For task name "xmlconfig" and inner element "insert" this gives "<xmlconfig> <insert> ".
        return "<" + getXmlConf().getTaskName() + "> <" + this.getInnerElementName() + "> ";
    }

    /**
     * Processes the xml node
     * 
     * @param doc
     * @param xmlConf
     * @param xpath
     * @throws BuildException
     * @throws JaxenException
     */
    protected abstract void handle(Document doc, XmlConfig xmlConf, XPath xpath) throws JaxenException;

    /**
     * Returns the name must be overcome in extended inner element classes
     * 
     * @return
     */
    protected abstract String getInnerElementName();

    /**
     * @return the parent doc Document
     */
    public Document getDoc() {
        return doc;
    }

    /**
     * @return the parent XmlConfig object
     */
    public XmlConfig getXmlConf() {
        return xmlConf;
    }

    /**
     * check to see if its an attribute or element
     * @return
     */
    public boolean isAttribute() {
        // Only the last step counts, with its predicates dropped. "/a/b/@c" and "/a/@c[.='x']" give
        // true, and "/a/b[@c]" gives false.
        String[] steps = path.replaceAll("\\[[^\\]]*\\]", "").split("/");
        if (steps[steps.length - 1].indexOf("@") > -1) {
            return true;
        }
        return false;
    }

    public String getPath() {
        if (path == null) {
            throw new BuildException(getTaskChainName() + "'path' is a required attribute." + " Please provide a 'path' attribute and try again.");
        }
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
