/*
 * Window that hosts one VavPanel2 and calls the panel's close when the window is closing, before
 * the frame is disposed.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class VavFrame extends AppFrame {
	private VavPanel2 panel;

	public VavFrame(Dokument dokument, Event event, Subscriber subscriber, int id) {
		super(Translations.getText("panel_vav", "vav"), "Icony/Frame/frameVAV.png");
		initWindow();
		
		panel = new VavPanel2(dokument, event, subscriber, id);
		
		add(panel);
		// This explicit size replaces the size that pack set in initWindow, which ran before the
		// panel was added.
		setSize(7000, 8000);
		setLocation(getCenteredLocation());
		setVisible(true);
	}

	private void initWindow() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addWindowListener(new WindowAdapter() {
			public final void windowClosing(WindowEvent evt) {
				handleClosing(VavFrame.this, evt);
			}
		});
		
		pack();
	}

	private void closeWindow() {
		panel.close();
	}

	public static void handleClosing(VavFrame frame, WindowEvent evt) {
		frame.closeWindow();
	}
}
