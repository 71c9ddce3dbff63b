/*
 * Starts the program: main builds a window titled from the shared constants, puts one NaiveBayes
 * panel in it, then places and shows it, and closing the window ends the process.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class NaiveBayesApp extends JFrame implements NaiveBayesInterface {
	public static final long serialVersionUID = 1;

	public static void main(String[] args) {
		NaiveBayesApp me = new NaiveBayesApp();
		me.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		me.setLocation(200, 100);
		me.setSize(600, 575);
		me.setVisible(true);
	}

	public NaiveBayesApp() {
		super(TITLE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				dispose();
				System.exit(0);
			}
		});
		Container content = this.getContentPane();
		content.setBackground(COLOR_BACKGROUND);
		content.setLayout(new FlowLayout(FlowLayout.CENTER));
		content.add(new NaiveBayes(this));
		// pack sizes the frame to fit the panel, and main's setSize then overrides that size.
		pack();
		setVisible(true);
	}

} // NaiveBayesApp class
