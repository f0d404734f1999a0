package com.teldera.anttask;

/**
 * Common Messages for the XmlConfig Task
 * 
 */
public interface IXmlConfigMessages {

    /**
     * Input XML file not set
     */
    public static final String INPUT_XML_NOT_PROVIDED_MSG = "Input XML file not set. "
            + "Please provide an input XML file and try again.";

    /**
     * Branch input XML file not set
     */
    public static final String BRANCH_INPUT_XML_NOT_PROVIDED_MSG = "Branch input XML file or property not set. "
            + "Please provide a branch input XML file or property and try again.";

    /**
     * Brach input path not set
     */
    public static final String BRANCH_INPUT_PATH_NOT_PROVIDED_MSG = "Branch input path not set. "
            + "Please provide a branch input path file and try again.";

    /**
     * The system cannot find the file specified
     */
    public static final String SYSTEM_CANNOT_FIND_FILE = "The system cannot find the file specified. "
            + "Please provide a valid file and try again";

}
