/*
 * These tests drive the NaiveBayes panel without a window. Each test writes lines to temporary
 * files and puts them into the panel's private trainingFile or classifyFile field by reflection,
 * then calls runIt. It then checks the static textArea log and lblErrorMessage. FINISHED and the
 * ERR_ constants come from NaiveBayesInterface.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the panel headless: the chosen files are set as the Select buttons set them, and runIt is
 * what the Run button's thread calls.
 */
public class NaiveBayesTest implements NaiveBayesInterface {
	/**
	 * The log reports 6 rows and 3 attributes, so the starred line is not counted as a row and the
	 * last column is the class label. Two rows have class 0 and four have class 1.
	 */
	static final String[] TRAINING = { "* six rows", "1,0,2,0", "1,1,2,1", "0,1,1,1", "1,0,1,0", "0,0,2,1", "1,1,1,1" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private NaiveBayes panel;

	@Before
	public void setUp() {
		panel = new NaiveBayes(null);
		// The checkbox is static and shared by every panel, so a test that selected it would
		// otherwise affect the next one.
		NaiveBayes.cbAlreadyClassified.setSelected(false);
	}

	/**
	 * With no lines the file is empty. The field is set by its name, so renaming the field breaks
	 * every test.
	 */
	private File choose(String field, String... lines) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), Arrays.asList(lines));
		Field chosen = NaiveBayes.class.getDeclaredField(field);
		chosen.setAccessible(true);
		chosen.set(panel, file);
		return file;
	}

	private void assertNoResults(String error) {
		assertEquals(error, NaiveBayes.lblErrorMessage.getText());
		assertFalse(NaiveBayes.textArea.getText().contains("RESULTS"));
	}

	@Test
	public void runClassifiesUnlabelledRows() throws Exception {
		choose("trainingFile", TRAINING);
		choose("classifyFile", "1,0,2", "0,1,1");
		panel.runIt();
		String log = NaiveBayes.textArea.getText();
		assertTrue(log.contains("\n* six rows\n[   1] 1,0,2,0\n"));
		assertTrue(log.contains("Training file has 6 rows and 3 attributes."));
		// For 1,0,2 the class 0 score is 2/6 * 2/2 * 2/2 * 1/2 = 0.1667, and the class 1 score is
		// 4/6 * 2/4 * 1/4 * 2/4 = 0.0417. For 0,1,1 no class 0 row starts with 0, so its score is
		// 0.
		assertTrue(log.contains("[   1] 1,0,2 --> [0.1667, 0.0417] --> 0\n"));
		assertTrue(log.contains("[   2] 0,1,1 --> [0.0000, 0.1250] --> 1\n"));
		assertEquals(FINISHED, NaiveBayes.lblErrorMessage.getText());
		String[] rows = new String[10000];
		Arrays.fill(rows, "1,0,2");
		choose("classifyFile", rows);
		panel.runIt();
		// Ten thousand rows check that an index wider than the four-character padding is printed
		// in full.
		assertTrue(NaiveBayes.textArea.getText().contains("\n[10000] 1,0,2 --> [0.1667, 0.0417] --> 0\n"));
		// While one run holds the panel, a second Run waits for it.
		Thread second = new Thread(panel.new RunThread());
		// The second thread is still alive after a second, which shows it is blocked on this
		// monitor. The final join waits for its run to finish.
		synchronized(panel) {
			second.start();
			second.join(1000);
			assertTrue(second.isAlive());
		}
		second.join();
	}

	@Test
	public void runCountsCorrectLabelledRows() throws Exception {
		choose("trainingFile", TRAINING);
		choose("classifyFile", "1,0,2,0", "0,1,1,0");
		NaiveBayes.cbAlreadyClassified.setSelected(true);
		panel.runIt();
		String log = NaiveBayes.textArea.getText();
		// The star marks a prediction that matches the row's own label. The second row is labelled
		// 0 but predicted 1.
		assertTrue(log.contains("[   1] 1,0,2,0 --> [0.1667, 0.0417] --> 0 *\n"));
		assertTrue(log.contains("[   2] 0,1,1,0 --> [0.0000, 0.1250] --> 1\n"));
		assertTrue(log.contains("Correctly classified: 1 out of 2 (50%)"));
	}

	@Test
	public void classifyFileErrorsStopTheRun() throws Exception {
		choose("trainingFile", TRAINING);
		choose("classifyFile", "1,0,2", "1,0,2,0");
		panel.runIt();
		assertNoResults(ERR_MALFORMED_CLASSIFY_FILE);
		assertTrue(NaiveBayes.textArea.getText().contains(ERR_MALFORMED_CLASSIFY_FILE));
		// Labelled mode expects four values, so the three-value row is still malformed.
		NaiveBayes.cbAlreadyClassified.setSelected(true);
		panel.runIt();
		assertNoResults(ERR_MALFORMED_CLASSIFY_FILE);
		File empty = choose("classifyFile");
		panel.runIt();
		assertNoResults("Classification file " + empty.getName() + " is empty.");
	}

	@Test
	public void fileNotSelectedStopsTheRun() throws Exception {
		choose("classifyFile", "1,0,2");
		panel.runIt();
		assertNoResults(ERR_TRAINING_FILE_NOT_SELECTED);
		// A fresh panel has no training file chosen.
		panel = new NaiveBayes(null);
		choose("trainingFile", TRAINING);
		panel.runIt();
		assertNoResults(ERR_CLASSIFICATION_FILE_NOT_SELECTED);
	}

	@Test
	public void trainingErrorStopsTheRun() throws Exception {
		choose("trainingFile", "1,0,2,0", "1,0,0");
		choose("classifyFile", "1,0,2");
		panel.runIt();
		assertNoResults(ERR_MALFORMED_TRAINING_FILE);
		assertTrue(NaiveBayes.textArea.getText().contains(ERR_MALFORMED_TRAINING_FILE));
		choose("trainingFile", TRAINING);
		panel.runIt();
		// This clears the earlier successful RESULTS so that assertNoResults tests only the next
		// run.
		NaiveBayes.btnClearAll.doClick();
		File empty = choose("trainingFile", "* no rows");
		panel.runIt();
		assertNoResults("Training file " + empty.getName() + " is empty.");
	}

	@Test
	public void logButtonsSelectAndClearTheLog() {
		NaiveBayes.appendToScrollText("line one");
		NaiveBayes.refreshScrollText();
		NaiveBayes.btnSelectAll.doClick();
		assertEquals(NaiveBayes.textArea.getText(), NaiveBayes.textArea.getSelectedText());
		NaiveBayes.btnClearAll.doClick();
		assertEquals("", NaiveBayes.textArea.getText());
	}
}
