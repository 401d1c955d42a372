/*
 * Names the preferences file, the key parts and the intent extra shared by both screens.
 */
package b33m.scratchpad;

public class my_types {

static final String SAVEFILENAME    = "ScratchPad1";

/**
 * A per-note key is FILEID + index + one field suffix; the remaining keys are used alone.
 */
static final String FILEID          = "FI";
static final String FILENAME        = "FN";
static final String FILELAST        = "FL";
static final String FILECREATED     = "FD";
static final String FILEMODIFIED    = "FM";
static final String FILECONTENTS    = "FC";

static final String FONTSIZE        = "FZ";


static final String SHOWCREATED     = "SC";
static final String SHOWMODIFIED    = "SM";
static final String OPENFILEPARAMETER = "FP";

}
