package com.teldera.anttask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Manipulates xml configuration files
 * 
 */
public class XmlConfig extends Task {

    /**
     * Xml file to be processed
     */
    private File in;

    /**
     * Xml file for output
     */
    private File out;

    /**
     * Provides more detailed output on the console
     */
    private boolean verbose = false;

    /**
     * Stops the execution in case of errors
     */
    private boolean failOnError = false;

    /**
     * Flag to indicate that config file was changed and to be saved
     */
    private boolean dirty = false;

    /**
     * Xml Doc to be processed
     */
    private Document document;

    /**
     * XPath 1.0 has no default namespace, so unprefixed steps match only elements with no
     * namespace. This prefix is bound to the root element's namespace so that paths can name those
     * elements.
     */
    private String defaultNameSpacePrefix;

    /**
     * Inner elements array
     */
    private List<XmlConfigInner> innerElements = new ArrayList<XmlConfigInner>();

    /**
     * Task entry method
     */
    public void execute() throws BuildException {
        try {
            log("Initializing...");
            initializeTask();

            // Iterate through the list of inner elements
            // and execute each one of them
            for (XmlConfigInner xmlConfigInner : innerElements) {
                // Inner elements run in build-file order on one shared tree, and each sees the changes
                // made by earlier ones. A BuildException stops the run before finalizeTask, so nothing
                // is written.
                xmlConfigInner.handleElement(document, this);
            }

            log("Finalizing...");
            finalizeTask();

        } catch (BuildException e) {
            // failOnError true rethrows; false logs the error (in verbose mode) and the build goes on.
            if (isFailOnError()) {
                throw e;
            }
            log(e.getMessage(), Project.MSG_ERR);
        }
    }

    /**
     * Adds an Insert type element to innerElements list
     */
    public Insert createInsert() {
        // Ant calls each create method once per nested element, in document order, and sets
        // attributes after it returns. That is why list order matches the build file.
        Insert ins = new Insert();
        innerElements.add(ins);
        return ins;
    }

    /**
     * Adds an InsertBranch type element to innerElements list
     */
    public InsertBranch createInsertBranch() {
        InsertBranch insertBranch = new InsertBranch();
        innerElements.add(insertBranch);
        return insertBranch;
    }

    /**
     * Adds a Read type element to innerElements list
     */
    public Read createRead() {
        Read read = new Read();
        innerElements.add(read);

        return read;
    }

    /**
     * Adds an Update type element to innerElements list
     */
    public Update createUpdate() {
        Update update = new Update();
        innerElements.add(update);
        return update;
    }

    /**
     * Adds a delete type element to innerElements list
     */
    public Delete createDelete() {
        Delete delete = new Delete();
        innerElements.add(delete);
        return delete;
    }

    /**
     * Gets the main xml File
     */
    public File getIn() {
        return in;
    }

    /**
     * Sets the main xml file
     */
    public void setIn(File in) {
        this.in = in;
    }

    /**
     * Gets the output file
     */
    public File getOut() {
        return out;
    }

    /**
     * Sets the output file
     */
    public void setOut(File out) {
        this.out = out;
    }

    /**
     * Gets the failOnError property boolean
     */
    public boolean isFailOnError() {
        return failOnError;
    }

    /**
     * Sets the failOnError property boolean
     */
    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    /**
     * Gets the verbose property boolean
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Sets the verbose property boolean
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Sets the dirty property boolean
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Messages at every level, errors included, are dropped unless verbose is set.
     */
    public void log(String msg, int msgLevel) {
        // verbose mode doesn't have any influence on the message level
        if (isVerbose()) {
            super.log(msg, msgLevel);
        }

    }

    public void log(String msg) {
        // verbose mode doesn't have any influence on the message level
        if (isVerbose()) {
            super.log(msg);
            // Also echoed to standard output, so in verbose mode a message can appear twice on the
            // console.
            System.out.println(msg);
        }

    }

    /**
     * Initializes the task
     * 
     * @throws BuildException
     */
    private void initializeTask() throws BuildException {
        // ------------------------------------------------
        // validate xml input file. ex. <xmlconfig in="[path/jdom.xml]"/>
        // ------------------------------------------------
        if (in == null) {
            // in is required even when out is set, because the document is always read from in.
            throw new BuildException(IXmlConfigMessages.INPUT_XML_NOT_PROVIDED_MSG);
        }

        // create JDom Document from in file
        try {
            SAXBuilder builder = new SAXBuilder();
            this.document = builder.build(in);
        } catch (JDOMException e) {
            log(e.getMessage());
            // Only the message is kept; the parser's cause is not passed on.
            throw new BuildException(e.getMessage());
        } catch (IOException e) {
            log(e.getMessage());
            throw new BuildException(e.getMessage());
        }
    }

    /**
     * Finalizes the task
     * 
     * @throws BuildException
     */
    private void finalizeTask() throws BuildException {
        // ------------------------------------------------
        // output new XML
        // ------------------------------------------------

        if (dirty) // Only if the config file is not "clean" (has been modified)
        {

            // Output happens only if some handler set the dirty flag.
            XMLOutputter outputter = new XMLOutputter();

            // pretty format with a four-space indent
            Format format = Format.getPrettyFormat();

            format.setIndent("    ");

            outputter.setFormat(format);

            try {
                // check if there is an output file, otherwise write to input file
                // be careful !
                FileOutputStream stream;
                if (getOut() != null) {
                    stream = new FileOutputStream(getOut());
                } else {
                    // With no out file the input file is overwritten. Opening the stream truncates
                    // it, which is only possible because the document is already fully in memory.
                    stream = new FileOutputStream(getIn());
                }

                try {
                    outputter.output(document, stream);
                } finally {
                    // Closed in finally so the file handle is released even if writing fails.
                    stream.close();
                }

                // if it is set verbose, print out to system.out
                if (isVerbose()) {
                    // The second serialization runs after the file is closed; System.out itself is
                    // never closed.
                    outputter.output(document, System.out);
                }

            } catch (IOException e) {

                log(e.getMessage());
                throw new BuildException(e.getMessage());
            }
        }

    }

    /**
     * @return the innerElements
     */
    public List<XmlConfigInner> getInnerElements() {
        return innerElements;
    }

    /**
     * 
     * Returns defaultNameSpacePrefix
     */
    public String getDefaultNameSpacePrefix() {
        return defaultNameSpacePrefix;
    }

    /**
     * Sets defaultNameSpacePrefix
     */
    public void setDefaultNameSpacePrefix(String defaultNameSpacePrefix) {
        this.defaultNameSpacePrefix = defaultNameSpacePrefix;
    }
}
