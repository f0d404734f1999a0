/*
 * Ant task that loads an XML file, sets the text or attribute value of every node matched by each
 * nested update's XPath, and saves the result only if something matched. execute parses the input
 * into the shared document, applies the updates in the order they were added, then writes the
 * document. The dirty flag links those steps: only executeUpdate sets it, and finalizeTask reads
 * it to decide whether to write at all. Output goes to the out file, or back over the input file
 * when out is unset.
 */
package com.teldera.anttask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class XmlConfigV1 extends Task {
	/**
	 * Ant calls createUpdate once per nested update element, so this list holds them in build-file
	 * order.
	 */
	private List updates = new ArrayList();
	private Document document;
	/**
	 * Becomes true only after at least one node has been changed; while it is false, finalizeTask
	 * writes nothing.
	 */
	private boolean dirty = false;
	private File in;
	private File out;

	public void execute() {
		initializeTask();
		for (Iterator it = updates.iterator(); it.hasNext();) {
			Update newUpdate = (Update) it.next();
			executeUpdate(newUpdate);
		}
		finalizeTask();
	}

	public void executeUpdate(Update newUpdate) {
		try {

			XPath path = new JDOMXPath(newUpdate.getPath());
			List nodes = (List) path.evaluate(document);

			for (Iterator it = nodes.iterator(); it.hasNext();) {
				if (isAttribute(newUpdate.getPath())) {
					Attribute att = (Attribute) it.next();
					att.setValue(newUpdate.getValue());
				} else {
					Element el = (Element) it.next();
					el.setText(newUpdate.getValue());
				}
				// Set once for each changed node, so one match is enough to make the task save.
				setDirty(true);
			}
		} catch (JaxenException je) {
			// Jaxen errors are turned into a BuildException that names the failing path.
			throw new BuildException("An error occured while evaluating path " + newUpdate.getPath());
		}
	}
	
	// True when the last step of the path refers to an attribute.
	public boolean isAttribute(String path) {
		// For "//a/b/@port" the last step is "@port". Predicates are dropped first, so a "@"
		// inside one, as in "b[@id='1']", does not count as an attribute.
		String[] steps = path.replaceAll("\\[[^\\]]*\\]", "").split("/");
		if (steps[steps.length-1].indexOf("@") >= 0) {
			return true;
		}
		return false;
	}

	public Update createUpdate() {
		Update newUpdate = new Update();
		updates.add(newUpdate);
		return newUpdate;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public List getUpdates() {
		return updates;
	}

	public void setUpdates(List updates) {
		this.updates = updates;
	}

	/**
	 * Parses the whole input into document, replacing any earlier tree; parse and read errors are
	 * logged and rethrown with the same message.
	 */
	private void initializeTask() throws BuildException {
		if (in == null) {
			throw new BuildException("XML input file not set. Please provide an input XML file.");
		}
		SAXBuilder saxBuilder = new SAXBuilder();
		try {
			document = saxBuilder.build(in);
		} catch (JDOMException e) {
			log(e.getMessage());
			throw new BuildException(e.getMessage());
		} catch (IOException e) {
			log(e.getMessage());
			throw new BuildException(e.getMessage());
		}
	}

	private void finalizeTask() throws BuildException {
		if (dirty) {
			XMLOutputter xmlOut = new XMLOutputter();
			FileOutputStream fout;
			try {
				// With no out file set, the input file itself is overwritten.
				if (getOut() != null) {
					fout = new FileOutputStream(getOut());
				} else {
					fout = new FileOutputStream(getIn());
				}
				try {
					xmlOut.output(document, fout);
				} finally {
					fout.close();
				}
			} catch (IOException ioe) {
				log(ioe.getMessage());
				throw new BuildException(ioe.getMessage());
			}
		}
	}

	public File getIn() {
		return in;
	}

	public void setIn(File in) {
		this.in = in;
	}

	public File getOut() {
		return out;
	}

	public void setOut(File out) {
		this.out = out;
	}
}
