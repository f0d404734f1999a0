package com.teldera.anttask;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.IllegalAddException;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Inserts a branch into a source Xml doc
 * 
 * <pre>
 * xml example
 * &lt;sourceXml&gt;
 *       &lt;test a=&quot;c&quot;&gt;12121sd 12&lt;/test&gt;
 * &lt;/sourceXml&gt;
 * 
 * xml example
 * &lt;desXml&gt;
 *         &lt;test&gt;123&lt;/test&gt;
 *         &lt;test/&gt;
 * &lt;/desXml&gt;

 * ant example
 * &lt;taskdef name=&quot;xmlconfig&quot; classname=&quot;com.teldera.anttask.XmlConfig&quot; /&gt;
 * &lt;target name=&quot;modify-tomcat-config&quot;&gt;
 *     &lt;xmlconfig out=&quot;[path]/t1.xml&quot;
 *         verbose=&quot;true&quot;
 *         defaultNameSpacePrefix=&quot;b&quot;&gt;
 *       &lt;insertbranch srcXmlFile=&quot;t1.xml&quot; srcPath=&quot;/sourceXml/test&quot;  path=&quot;/desXml&quot; /&gt;
 
 *     &lt;/xmlconfig&gt;
 *   &lt;/target&gt;
 * 
 * &lt;taskdef name=&quot;xmlconfig&quot; classname=&quot;com.teldera.anttask.XmlConfig&quot; /&gt;
 * &lt;target name=&quot;modify-tomcat-config&quot;&gt;
 *     &lt;xmlconfig out=&quot;[path]/t1.xml&quot;
 *         verbose=&quot;true&quot;
 *         defaultNameSpacePrefix=&quot;b&quot;&gt;
 *       &lt;insertbranch srcXmlFile=&quot;t1.xml&quot; srcPath=&quot;/sourceXml/test&quot;  path=&quot;/desXml&quot; /&gt;
 
 *     &lt;/xmlconfig&gt;
 *   &lt;/target&gt;
 * 
 * </pre>
 * 
 * 
 */
public class InsertBranch extends XmlConfigInner {

    /**
     * Source xml file
     */
    private File srcXmlFile;

    /**
     * XML branch value instead of xml file
     */
    private String srcXmlText;

    /**
     * Xpath to the branch
     */
    private String srcPath;

    /**
     * Insert type: element or attribute
     */
    private String type = "element";

    /**
     * Checked exceptions are wrapped in BuildException here, because handle declares none.
     */
    public void handle(Document doc, XmlConfig xmlConf, XPath xpath) {

        try {
            // Get all elements from our path
            List elements = xpath.selectNodes(doc);

            //Iterate through them adding our inser Branch elements
            for (Iterator it = elements.iterator(); it.hasNext();) {
                Element el = (Element) it.next();

                // The source is parsed again for every match, so each target gets its own copy. A
                // JDOM node can have only one parent, so one detached element could not be added
                // twice. This also means the file is read once per matched element.
                el.addContent(getInsertBranchXml(getInsertBranchDocument()));

                xmlConf.setDirty(true);
            }
        } catch (IllegalAddException e) {
            // IllegalAddException is unchecked; wrapping it makes Ant report it as a build
            // failure.
            throw new BuildException(e);
        } catch (JaxenException e) {
            throw new BuildException(e);
        }
    }

    /**
     * Returns the insertBranch xml element.
     * @param insertBranchElementDoc Document from which the insertBranch element is selected
     * @return
     * @throws BuildException
     * @throws JaxenException
     */
    private Element getInsertBranchXml(Document insertBranchElementDoc) throws BuildException, JaxenException {

        // Stays null if srcPath matches nothing in the source document.
        Element elReturn = null;

        // We going to check if the configuration file specified an XPath that will take us to
        // the insertBranch node.
        if (this.srcXmlFile != null) {
            // check if the path is set. otherwise, the srcXmlFile is useless
            if (srcPath == null) {
                // srcPath is required only with srcXmlFile. With srcXmlText it is not read, and
                // the whole root element is inserted.
                throw new BuildException(IXmlConfigMessages.BRANCH_INPUT_PATH_NOT_PROVIDED_MSG);
            } else {

                //correct path syntax and set initial node prefix
                XPath xpath = getNormalizedPath(this.srcPath, insertBranchElementDoc);

                //there should be only one node
                List nodes = (List) xpath.evaluate(insertBranchElementDoc);
                // The path is compiled with the source document's namespaces, not the target's.
                // Every match is detached but only the last one is returned. With no match, null
                // is returned.
                for (Iterator it2 = nodes.iterator(); it2.hasNext();) {
                    elReturn = (Element) it2.next();
                    // Detach the node from the document
                    elReturn.detach();
                }

            }
        } else {
            // Get the root element
            elReturn = insertBranchElementDoc.getRootElement();

            // JDOM refuses content that still has a parent, so the root must be detached before it
            // can be added to the target. The emptied source document is then discarded.
            elReturn.detach();
        }

        return elReturn;
    }

    private Document getInsertBranchDocument() throws BuildException {
        Document insertBranchElementDoc = null;

        // Empty text counts as not provided. The branch source must come from one of the two.
        if ((srcXmlFile == null) & (srcXmlText == null || srcXmlText.equalsIgnoreCase(""))) {
            // Throw an exception is insertBranchElementDoc not provided
            throw new BuildException(IXmlConfigMessages.BRANCH_INPUT_XML_NOT_PROVIDED_MSG);
        } else {
            // When both srcXmlFile and srcXmlText are set, the file wins and the text is ignored.
            if (srcXmlFile != null)  // insertBranchElementDoc is taken out of a file
            {
                try {
                    SAXBuilder builder = new SAXBuilder();
                    insertBranchElementDoc = builder.build(srcXmlFile);
                } catch (JDOMException e) {
                    // Only the message is kept; the original cause is not passed on.
                    throw new BuildException(e.getMessage());
                } catch (IOException e) {
                    throw new BuildException(e.getMessage());
                }
            } else // insertBranchElementDoc is taken out of a String
            {
                try {
                    SAXBuilder builder = new SAXBuilder();
                    insertBranchElementDoc = builder.build(new StringReader(srcXmlText));
                } catch (JDOMException e) {
                    throw new BuildException(e.getMessage());
                } catch (IOException e) {
                    throw new BuildException(e.getMessage());
                }
            }
        }
        return insertBranchElementDoc;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    protected String getInnerElementName() {
        return "insertbranch";
    }

    /**
     * Returns the srcXmlFile.
     * @return java.io.File
     */
    public File getSrcXmlFile() {
        return srcXmlFile;
    }

    /**
     * Sets the srcXmlFile.
     * @param srcXmlFile The srcXmlFile to set
     */
    public void setSrcXmlFile(File srcXmlFile) {
        this.srcXmlFile = srcXmlFile;
    }

    /**
     * Returns the srcPath.
     * @return java.lang.String
     */
    public String getSrcPath() {
        return srcPath;
    }

    /**
     * Sets the srcPath.
     * @param srcPath The srcPath to set
     */
    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /**
     * for the Xml branch
     * @param srcXmlText
     */
    public void setSrcXmlText(String srcXmlText) {
        this.srcXmlText = srcXmlText;
    }

    /**
     * @return srcXmlText
     */
    public String getSrcXmlText() {
        return srcXmlText;
    }

}
