/*
 * Builds a Swing panel that trains a two-class naive Bayes classifier from a comma-separated file
 * of integer attributes and labels, then classifies each row of a second file and logs the
 * results. Pressing Run starts a thread that calls runIt, which goes loadIt (read, check and parse
 * training rows into train_x_val and U), loadClassifyFile, loadClassifyCasesToArray,
 * doClassifyCases and showClassificationResults. Every step shares static arrays, the row and
 * attribute counts and the log buffer, so each step relies on the one before it having filled
 * them. Errors are passed along as text on lblErrorMessage, which later steps read to decide
 * whether to go on.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class NaiveBayes extends JPanel implements NaiveBayesInterface, ActionListener {
	public static final long serialVersionUID = 1;

	/**
	 * Log text for the whole run; appendToScrollText adds to it, but only refreshScrollText copies
	 * it into textArea, so appended lines stay hidden until a refresh.
	 */
	static StringBuffer scrollTextBuffer;

	static JTextArea textArea = new JTextArea(20, 100);
	static JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	static final JTextField txtTrainingFileName = new JTextField(20);
	static final JTextField txtClassifyFileName = new JTextField(20);
	static final JFileChooser trainingFileChooser = new JFileChooser();
	static final JFileChooser classifyFileChooser = new JFileChooser();
	static final JButton btnSelectTrainingFile = new JButton("Select");
	static final JButton btnSelectClassifyFile = new JButton("Select");
	static final JButton btnSelectAll = new JButton("Select All");
	static final JButton btnCopy = new JButton("Copy");
	static final JButton btnClearAll = new JButton("Clear All");
	static final JButton btnRun = new JButton("Run");
	/**
	 * Tells the classify steps whether each classify row ends with a known label; it is enabled
	 * only once a classify file is chosen, and choosing one unchecks it.
	 */
	static final JCheckBox cbAlreadyClassified = new JCheckBox();
	static final JLabel lblIteration = new JLabel();
	static final JLabel lblError = new JLabel("");
	static final JLabel lblErrorMessage = new JLabel("");

	static ArrayList<String> trainingData = null;
	static ArrayList<String> classifyData = null;

	static String message = "";
	static int trainingInputRows = 0;
	static int classifyInputRows = 0;
	/**
	 * Attribute count, taken from the comma count of the first training row because the last field
	 * of each training row is the label; e.g. "3,1,0" gives 2.
	 */
	static int attrs = 0;

	private File trainingFile;
	private File classifyFile;

	static boolean finished = true;
	static boolean executing = false;

	// input training data
	static int[][] train_x_val = null;

	// input classification data
	static int[][] classify_x_val = null;

	// training class values
	static int[] U = null;

	// predicted values for classification data
	static int[] predicted_U = null;                
	
	// probabilities for U = 0 and U = 1 of each classification row
	static double[] classify_U0 = null;                    
	static double[] classify_U1 = null;

	// actual classification values
	static int[] actual_U = null;	

	static boolean done = true;
	static JProgressBar progressBar = null;

	public NaiveBayes(Object owner) {
		// build GUI :
		txtTrainingFileName.setEditable(false);
		txtTrainingFileName.setEnabled(true);
		txtClassifyFileName.setEditable(false);
		txtClassifyFileName.setEnabled(true);
		textArea.setEditable(false);
		textArea.setEnabled(true);
		textArea.setFont(new Font("Courier New", Font.BOLD, 11));
		textArea.setSelectionColor(Color.cyan);
		// Stays disabled until a classify file is selected, see openClassifyFile.
		cbAlreadyClassified.setEnabled(false);
		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		
		lblErrorMessage.setForeground(Color.RED);

		this.setBackground(COLOR_BACKGROUND);
		this.setLayout(new FlowLayout(FlowLayout.CENTER));
		JPanel screen = buildScreen();
		this.add(screen);
		this.setVisible(true);
	}

	/**
	 * The upper half of the grid holds the file settings, the Run button and the error label, and
	 * the lower half holds the log with its Select All, Copy and Clear All buttons. Each button
	 * gets this panel as its listener, and actionPerformed tells them apart by source.
	 */
	public JPanel buildScreen() {
		JPanel screen = new JPanel();
		screen.setLayout(new BorderLayout());
		screen.setBorder(THICK_BLACK_BORDER);
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new FlowLayout());
		topPanel.add(new JLabel(HEADER));
		JPanel p1 = new JPanel();
		p1.setLayout(new BorderLayout());
		JPanel p1Top = new JPanel();
		p1Top.setLayout(new FlowLayout(FlowLayout.CENTER));
		p1Top.add(new JLabel("SETTINGS"));
		p1.add(p1Top, BorderLayout.NORTH);
		JPanel p1Center = new JPanel();
		p1Center.setLayout(new GridLayout(5, 1));
		JPanel p1Row1 = new JPanel();
		p1Row1.setLayout(new FlowLayout(FlowLayout.LEFT));
		p1Row1.add(btnSelectTrainingFile);
		btnSelectTrainingFile.addActionListener(this);
		p1Row1.add(new JLabel("Training file:"));
		p1Row1.add(txtTrainingFileName);
		JPanel p1Row2 = new JPanel();
		p1Row2.setLayout(new FlowLayout(FlowLayout.LEFT));
		p1Row2.add(btnSelectClassifyFile);
		btnSelectClassifyFile.addActionListener(this);
		p1Row2.add(new JLabel("Classify file:"));
		p1Row2.add(txtClassifyFileName);
		JPanel p1Row3 = new JPanel();
		p1Row3.setLayout(new FlowLayout(FlowLayout.LEFT));
		p1Row3.add(cbAlreadyClassified);
		cbAlreadyClassified.addActionListener(this);
		p1Row3.add(new JLabel("This file is already classified"));
		JPanel p1Row4 = new JPanel();
		p1Row4.setLayout(new FlowLayout(FlowLayout.CENTER));
		p1Row4.add(btnRun);
		btnRun.addActionListener(this);
		JPanel p1Row5 = new JPanel();
		p1Row5.setLayout(new FlowLayout(FlowLayout.CENTER));
		p1Row5.add(lblErrorMessage);
		p1Center.add(p1Row1);
		p1Center.add(p1Row2);
		p1Center.add(p1Row3);
		p1Center.add(p1Row4);
		p1Center.add(p1Row5);
		p1.add(p1Center, BorderLayout.CENTER);
		JPanel p2 = new JPanel();
		p2.setLayout(new BorderLayout());
		JPanel logPanel = new JPanel();
		logPanel.setLayout(new BorderLayout());
		JPanel logPanelHeader = new JPanel();
		logPanelHeader.setLayout(new FlowLayout(FlowLayout.CENTER));
		logPanelHeader.add(new JLabel("LOG"));
		logPanel.add(logPanelHeader, BorderLayout.NORTH);
		// The log buffer is created here, so appendToScrollText works only after buildScreen has
		// run.
		scrollTextBuffer = new StringBuffer();
		textArea.setText(scrollTextBuffer.toString());
		Dimension size = new Dimension(200, 150);
		scrollPane.setPreferredSize(size);
		scrollPane.setSize(size);
		logPanel.add(scrollPane, BorderLayout.CENTER);
		p2.add(logPanel, BorderLayout.CENTER);
		JPanel p2Bottom = new JPanel();
		p2Bottom.setLayout(new FlowLayout(FlowLayout.CENTER));
		p2Bottom.add(btnSelectAll);
		btnSelectAll.addActionListener(this);
		p2Bottom.add(btnCopy);
		btnCopy.addActionListener(this);
		p2Bottom.add(btnClearAll);
		btnClearAll.addActionListener(this);
		p2.add(logPanel, BorderLayout.CENTER);
		p2.add(p2Bottom, BorderLayout.SOUTH);
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridLayout(2, 1));
		centerPanel.add(p1);
		centerPanel.add(p2);
		JPanel westPanel = new JPanel();
		westPanel.add(new JLabel("  "));
		JPanel eastPanel = new JPanel();
		eastPanel.add(new JLabel("  "));
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout());
		bottomPanel.add(new JLabel(FOOTER));
		screen.add(topPanel, BorderLayout.NORTH);
		screen.add(centerPanel, BorderLayout.CENTER);
		screen.add(westPanel, BorderLayout.WEST);
		screen.add(eastPanel, BorderLayout.EAST);
		screen.add(bottomPanel, BorderLayout.SOUTH);
		return screen;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == btnSelectTrainingFile) {
			openTrainingFile();
		} 
		else if(source == btnSelectClassifyFile) {
			openClassifyFile();
		} 
		else if(source == btnClearAll) {
			// Replaces the buffer rather than emptying it, so text appended after this starts a
			// new log.
			scrollTextBuffer = new StringBuffer();
			textArea.setText(scrollTextBuffer.toString());
		} 
		else if(source == btnSelectAll) {
			textArea.selectAll();
			// Moves keyboard focus off the button to the component before it in focus order.
			btnSelectAll.transferFocusBackward();
		} 
		else if(source == btnCopy) {
			textArea.copy();
		} 
		else if(source == btnRun) {
			// A new thread per click lets the click handler return while the files load and
			// classify.
			Runnable runnable = new RunThread();
			Thread thread = new Thread(runnable);
			thread.start();
		} 
	}

	class RunThread implements Runnable {
		@Override
		public void run() {
			runIt();
		}
	}

	/**
	 * Training comes first because the classify file's width check and parsing depend on attrs,
	 * which loadIt sets. Runs share the static data and log, so a second Run click waits here until
	 * the first run is done.
	 */
	public synchronized void runIt() {
		loadIt();

		// A training error leaves its message on lblErrorMessage, and then nothing is classified.
		// An empty classify file sets its message and returns false, so nothing is classified.
		boolean ok = lblErrorMessage.getText().isEmpty() && loadClassifyFile();
		if(ok) {
			loadClassifyCasesToArray();
			doClassifyCases();
			showClassificationResults();
			lblErrorMessage.setText(FINISHED);
		}

		refreshScrollText();
		done = true;
	}

	/**
	 * totalLength - s.length() must be at most 20, or substring throws; a longer s is returned as it
	 * is. For example, padLeft("7", 4) gives "   7" and padLeft("10000", 4) gives "10000".
	 */
	public String padLeft(String s, int totalLength) {
		return STRING_OF_TWENTY_BLANKS.substring(0, Math.max(0, totalLength - s.length())) + s;
	}

	/**
	 * Needs loadClassifyCasesToArray first, since classifyThisCase reads classify_x_val and writes
	 * into the result arrays that method sizes.
	 */
	public void doClassifyCases() {
		for(int row = 0; row < classifyInputRows; row++) {
			classifyThisCase(row);
		}
	}

	/**
	 * The first attrs tokens of each row become its attribute values, and the next token is read
	 * as the actual label only when the checkbox is ticked. Any further tokens are ignored, and
	 * predicted_U starts at 0 for each row before classifying.
	 */
	public void loadClassifyCasesToArray() {
		classifyInputRows = classifyData.size();
		classify_x_val = new int[classifyInputRows][attrs];
		predicted_U = new int[classifyInputRows];
		actual_U = new int[classifyInputRows];
		classify_U0 = new double[classifyInputRows];
		classify_U1 = new double[classifyInputRows];
		for(int r = 0; r < classifyInputRows; r++) {
			String s = classifyData.get(r);
			StringTokenizer tokens = new StringTokenizer(s, ",");
			for(int a = 0; a < attrs; a++) {
				classify_x_val[r][a] = Integer.parseInt(tokens.nextToken());
			}
			if(cbAlreadyClassified.isSelected()) {
				actual_U[r] = Integer.parseInt(tokens.nextToken());
			}
			predicted_U[r] = 0;
		}
	}

	/**
	 * Reads every line of the classify file into classifyData, blank lines included, and checks
	 * each row's width against attrs; unlike training, lines starting with '*' are kept as data. A
	 * labelled row needs attrs commas, e.g. "2,1,0" when attrs is 2, and an unlabelled row needs
	 * attrs - 1, e.g. "2,1". The first bad row sets the error and returns false.
	 */
	public boolean loadClassifyFile() {
		String dataline;
		classifyData = new ArrayList<String>();
		try {
			FileInputStream fis = new FileInputStream(classifyFile);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			while((dataline = br.readLine()) != null) {
				classifyData.add(dataline);
			}
			br.close();
			if(classifyData.size() == 0) {			
				lblErrorMessage.setText("Classification file " + classifyFile.getName() + " is empty.");
				return false;
			} 
			else {
				// confirm all rows same num of tokens
				for(int i = 0; i < classifyData.size(); i++) {
					if(cbAlreadyClassified.isSelected() && howManyCommas(classifyData.get(i)) != attrs) {
						lblErrorMessage.setText(ERR_MALFORMED_CLASSIFY_FILE);
						appendToScrollText("\n" + ERR_MALFORMED_CLASSIFY_FILE);
						return false;
					}
					if(!cbAlreadyClassified.isSelected() && howManyCommas(classifyData.get(i)) != attrs - 1) {
						lblErrorMessage.setText(ERR_MALFORMED_CLASSIFY_FILE);
						appendToScrollText("\n" + ERR_MALFORMED_CLASSIFY_FILE);
						return false;
					}
				}
			}
		} 
		catch(IOException e) {
			lblErrorMessage.setText("IO Exception reading classify file.");
			return false;
		}
		refreshScrollText();
		return true;
	}

	/**
	 * Logs one line per classify row: its number padded to four columns, the raw row, the two
	 * class scores and the prediction, with " *" added when the prediction matches the actual
	 * label. For example, 3 correct out of 4 rows gives 75.0, printed as 75%.
	 */
	private void showClassificationResults() {
		// Changed only when the checkbox is ticked, so unlabelled runs never print a marker.
		String correct_indicator = "";
		appendToScrollText("\nRESULTS FOR CLASSIFICATION DATA SET:");
		int nbr_correct = 0;
		for(int row = 0; row < classifyInputRows; row++) {
			if(cbAlreadyClassified.isSelected()) {
				if(predicted_U[row] == actual_U[row]) {
					correct_indicator = " *";
					nbr_correct++;
				} 
				else {
					correct_indicator = "";
				}
			}
			appendToScrollText("[" + padLeft(ZERO_DIGITS.format(row + 1), 4) + "] " + classifyData.get(row) + " --> " + "[" + FOUR_DIGITS.format(classify_U0[row]) + ", " + FOUR_DIGITS.format(classify_U1[row]) + "] --> " + predicted_U[row] + correct_indicator);
		}
		if(cbAlreadyClassified.isSelected()) {
			double pct = (100.0 * nbr_correct) / classifyInputRows;
			appendToScrollText("\nCorrectly classified: " + nbr_correct + " out of " + classifyInputRows + " (" + ZERO_DIGITS.format(pct) + "%)\n");
		}
	}

	/**
	 * Reads the training file once checkSettings passes. Lines starting with '*' are echoed to the
	 * log as notes, and every other line is a data row, numbered in the log from 1. On an empty or
	 * uneven file it sets the error label and returns before loadArrays, so train_x_val and U keep
	 * their earlier contents.
	 */
	public void loadIt() {
		// Cleared first, so a failed settings check leaves no rows from an earlier run.
		trainingData = new ArrayList<String>();
		boolean ok = checkSettings();
		if(!ok) {
			return;
		}
		String dataline;
		try {
			FileInputStream fis = new FileInputStream(trainingFile);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			appendToScrollText("\n*** Begin list of training file " + trainingFile.getName() + " ***");
			int r = 0;
			while((dataline = br.readLine()) != null) {
				if(dataline.length() >= 1 && dataline.charAt(0) == '*') {
					appendToScrollText(dataline);
				} 
				else {
					++r;
					trainingData.add(dataline);
					appendToScrollText("[" + padLeft(ZERO_DIGITS.format(r), 4) + "] " + dataline);
				}
				
			}
			br.close();
			appendToScrollText("*** End list of training file " + trainingFile.getName() + " ***\n");
			if(trainingData.size() == 0) {
				lblErrorMessage.setText("Training file " + trainingFile.getName() + " is empty.");
				return;
			} 
			else {
				// Every later row must match the first row's comma count, and a mismatch stops the
				// load.
				attrs = howManyCommas(trainingData.get(0));
				// confirm all rows have equal length
				for(int i = 1; i < trainingData.size(); i++) {
					if(howManyCommas(trainingData.get(i)) != attrs) {
						lblErrorMessage.setText(ERR_MALFORMED_TRAINING_FILE);
						appendToScrollText(ERR_MALFORMED_TRAINING_FILE);
						return;
					}
				}
				if(lblErrorMessage.getText() != ERR_MALFORMED_TRAINING_FILE) {
					trainingInputRows = trainingData.size();
					appendToScrollText("Training file has " + trainingInputRows + " row" + (trainingInputRows == 1 ? "" : "s") + " and " + attrs + " attribute" + (attrs == 1 ? "" : "s") + ".");
				}
			}
		} 
		catch(IOException e) {
			lblErrorMessage.setText("IO Exception reading training file.");
			return;
		}
		loadArrays();
		refreshScrollText();
	}

	/**
	 * Splits each training row into attrs integer attributes followed by its integer label; it
	 * needs trainingInputRows and attrs as set by loadIt.
	 */
	public void loadArrays() {
		train_x_val = new int[trainingInputRows][attrs];
		U = new int[trainingInputRows];
		for(int r = 0; r < trainingInputRows; r++) {
			String s = trainingData.get(r);
			StringTokenizer tokens = new StringTokenizer(s, ",");
			for(int a = 0; a < attrs; a++) {
				train_x_val[r][a] = Integer.parseInt(tokens.nextToken());
			}
			U[r] = Integer.parseInt(tokens.nextToken());
		}
	}

	/**
	 * Scores the row for each class as the prior times, for each attribute, the share of that
	 * class's training rows that have the same value, and picks the larger score. Any label other
	 * than 0 counts as class 1. For example, with labels 0,0,1,1 and one attribute whose value
	 * matches training rows 0 and 2, both scores are 0.5 × 1/2 = 0.25, and the tie goes to 1. A
	 * single unmatched value for a class makes that class's score 0.
	 */
	public void classifyThisCase(int row) {
		// compute prior for U = 0 and U = 1
		int count_U_equal_zero = 0;
		int count_U_equal_one = 0;
		// The priors are recounted from U for every row, although they stay the same between rows.
		for(int r = 0; r < trainingInputRows; ++r) {
			if(U[r] == 0) {
				++count_U_equal_zero;
			} 
			else {
				++count_U_equal_one;
			}
		}
		double product_U_equal_zero = (1.0 * count_U_equal_zero) / (count_U_equal_zero + count_U_equal_one);
		double product_U_equal_one = (1.0 * count_U_equal_one) / (count_U_equal_zero + count_U_equal_one);

		// multiply in the likelihood of each attribute value
		for(int a = 0; a < attrs; ++a) {
			int count_attr_when_U_equal_zero = 0;
			int count_attr_when_U_equal_one = 0;
			for(int r = 0; r < trainingInputRows; ++r) {
				if(train_x_val[r][a] == classify_x_val[row][a]) {
					if(U[r] == 0) {
						++count_attr_when_U_equal_zero;
					} 
					else {
						++count_attr_when_U_equal_one;
					}
				}
			}
			product_U_equal_zero = product_U_equal_zero * ((1.0 * count_attr_when_U_equal_zero) / count_U_equal_zero);
			product_U_equal_one = product_U_equal_one * ((1.0 * count_attr_when_U_equal_one) / count_U_equal_one);
		} // a

		// save probabilities
		classify_U0[row] = product_U_equal_zero;
		classify_U1[row] = product_U_equal_one;

		// vote
		if(product_U_equal_zero > product_U_equal_one) {
			predicted_U[row] = 0;
		} 
		else {
			predicted_U[row] = 1;
		}

	}

	public static void appendToScrollText(String s) {
		scrollTextBuffer.append(s);
		scrollTextBuffer.append("\n");
	}

	public static void refreshScrollText() {
		// The extra newline keeps the text non-empty, so the caret index below is at least 0 and
		// the view scrolls to the end.
		textArea.setText(scrollTextBuffer.toString() + "\n");
		textArea.setCaretPosition(textArea.getText().length() - 1);
	}
	
	/**
	 * Clears the error label before checking, which is what lets runIt treat an empty label as
	 * success. The training file is checked first, so only one message shows.
	 */
	private boolean checkSettings() {
		lblErrorMessage.setText("");
		if(trainingFile == null) {
			lblErrorMessage.setText(ERR_TRAINING_FILE_NOT_SELECTED);
			return false;
		}
		if(classifyFile == null) {
			lblErrorMessage.setText(ERR_CLASSIFICATION_FILE_NOT_SELECTED);
			return false;
		}
		return true;
	}

	// functions to open the data and classification file
	private void openTrainingFile() {
		int returnVal = trainingFileChooser.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			trainingFile = trainingFileChooser.getSelectedFile();
			txtTrainingFileName.setText(trainingFile.getName());
			// Only the missing-training-file message is cleared; any other message stays.
			if(lblErrorMessage.getText() == ERR_TRAINING_FILE_NOT_SELECTED) {
				lblErrorMessage.setText("");
			}
		} 
		else {
			// Cancelling the dialog clears the selection, so the next Run reports the file as
			// missing.
			trainingFile = null;
			txtTrainingFileName.setText("");
		}
	}

	private void openClassifyFile() {
		int returnVal = classifyFileChooser.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			classifyFile = classifyFileChooser.getSelectedFile();
			txtClassifyFileName.setText(classifyFile.getName());
			// A newly chosen file starts as unlabelled, and the user ticks the box if its rows end
			// with a label.
			cbAlreadyClassified.setSelected(false);
			cbAlreadyClassified.setEnabled(true);
		} 
		else {
			classifyFile = null;
			txtClassifyFileName.setText("");
			cbAlreadyClassified.setEnabled(false);
		}
	}

	/**
	 * Counts every comma, including those around empty fields, e.g. "1,,0" gives 2.
	 */
	public static int howManyCommas(String s) {
		// returns number of commas in s, 0 for a null string
		int commas = 0;
		if(s != null) {
			for(int i = 0; i < s.length(); i++) {
				if(s.charAt(i) == ',') {
					++commas;
				}
			}
		}
		return commas;
	}

} // NaiveBayes class
