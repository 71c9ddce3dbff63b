/*
 * Holds constants shared by the panel and window classes, which implement this interface to use
 * them without a prefix: window and header text, colors, the outer border, error and status
 * messages, number formats for the log, and the blank string that padLeft cuts from.
 */
import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public interface NaiveBayesInterface {
	String VERSION = "1.0";
	String TITLE = "DePaul University - CSC578 - Neural Networks and Machine Learning";
	String HEADER = "NAIVE BAYES " + "(" + VERSION + ")";
	String FOOTER = "<html>Copyright &copy; 2011 by Alex Sample</html>";
	Color COLOR_BACKGROUND = Color.WHITE;
	Color COLOR_BORDER = Color.WHITE;
	public static Border THICK_BLACK_BORDER = BorderFactory.createLineBorder(Color.black, 5);
	String ERR_TRAINING_FILE_NOT_SELECTED = "Training file not selected.";
	String ERR_CLASSIFICATION_FILE_NOT_SELECTED = "Classification file not selected.";
	String ERR_MALFORMED_TRAINING_FILE = "Malformed training file.";
	String ERR_MALFORMED_CLASSIFY_FILE = "Malformed testing file.";
	String FINISHED = "Finished.";
	public static final DecimalFormat SIX_DIGITS = new DecimalFormat("0.000000");
	public static final DecimalFormat FOUR_DIGITS = new DecimalFormat("0.0000");
	public static final DecimalFormat TWO_DIGITS = new DecimalFormat("0.00");
	/**
	 * Rounds to a whole number, e.g. 66.67 prints as 67.
	 */
	public static final DecimalFormat ZERO_DIGITS = new DecimalFormat("0");
	/**
	 * Its twenty blanks cap how far padLeft can pad.
	 */
	public static final String STRING_OF_TWENTY_BLANKS = "                    ";

} // class
