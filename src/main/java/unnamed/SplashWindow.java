/*
 * Builds and shows an undecorated startup window with a splash image above a progress bar and a
 * status label. The constructor lays it out, resets the bar to 0, fixes the size, centres it and
 * shows it; callers then call advance once per startup step to move the bar forward.
 */
package unnamed;

/**
* Okno startowe aplikacji
*/
public final class SplashWindow extends AppFrame {
    public SplashWindow() {
        super("Stam-2 Klient", "Icony/Frame/frameMain.png");

        this.buildLayout();
        // Overrides the value 2 set in buildLayout, so the bar always starts empty.
        this.progressBar.setValue(0);
        // Fixed size applied after pack, so it replaces the packed size.
        this.setSize(500, 130);
        this.setLocation(this.getCenteredLocation());
        this.setVisible(true);
    }

    private void buildLayout() {
        this.progressPanel = new javax.swing.JPanel();
        this.progressBar = new javax.swing.JProgressBar();
        this.statusLabel = new javax.swing.JLabel();
        this.imagePanel = new javax.swing.JPanel();
        this.iconLabel = new javax.swing.JLabel();
        // Closing the window exits the application; it also never takes focus and has no title
        // bar.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        this.setFocusCycleRoot(false);
        this.setFocusable(false);
        this.setFocusableWindowState(false);
        this.setResizable(false);
        this.setUndecorated(true);
        // Two rows: the bar on top and the status label below.
        this.progressPanel.setLayout(new java.awt.GridLayout(2, 0));
        this.progressPanel.setBackground(java.awt.Color.black);
        this.progressBar.setBackground(java.awt.Color.white);
        this.progressBar.setForeground(java.awt.Color.darkGray);
        // The maximum is 5, so five advance calls fill the bar; further calls are held at the
        // maximum by the bar's range model.
        this.progressBar.setMaximum(5);
        this.progressBar.setValue(2);
        this.progressBar.setStringPainted(true);
        this.progressPanel.add(this.progressBar);
        this.statusLabel.setForeground(java.awt.Color.white);
        this.statusLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        this.progressPanel.add(this.statusLabel);
        this.getContentPane().add(this.progressPanel, java.awt.BorderLayout.SOUTH);
        this.imagePanel.setLayout(new javax.swing.BoxLayout(this.imagePanel, javax.swing.BoxLayout.X_AXIS));
        // Absolute classpath path, resolved from the root rather than from this class's package.
        this.iconLabel.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/Icony/splash.png")));
        this.imagePanel.add(this.iconLabel);
        this.getContentPane().add(this.imagePanel, java.awt.BorderLayout.NORTH);
        this.pack();
    }

    /**
     * Przechodzi do następnego kroku
     */
    public void advance() {
        this.incrementProgress();
    }

    private void incrementProgress() {
        this.progressBar.setValue(this.progressBar.getValue() + 1);
    }

    private javax.swing.JLabel statusLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel progressPanel;
    private javax.swing.JPanel imagePanel;
    private javax.swing.JProgressBar progressBar;
}
