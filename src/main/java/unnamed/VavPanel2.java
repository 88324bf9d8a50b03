package unnamed;

import STAM.Dokument;

import Util.Binary;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public final class VavPanel2 extends javax.swing.JPanel implements ResponseHandler {

	private Dokument server;
	private Timer animationTimer;
	private Timer refreshTimer;
	private RefreshTask refreshTask;
	private GroupRegistry pictures;
	private Event record;
	private int kind;
	public String connectCode;
	private int startIndex;
	private String connectId;
	private Binary cameraMask;
	private ItemTable pictureList;
	private TypedTableModel pictureListModel;
	private ImagePanel cameraA;
	private ImagePanel cameraB;
	private ImagePanel cameraC;
	private ImagePanel cameraD;
	private javax.swing.ButtonGroup transportGroup;
	private javax.swing.ButtonGroup sizeGroup;
	private javax.swing.JToggleButton backButton;
	private javax.swing.JToggleButton nextButton;
	private javax.swing.JButton openButton;
	private javax.swing.JToggleButton playButton;
	private javax.swing.JToggleButton stopButton;
	private javax.swing.JCheckBox cameraACheck;
	private javax.swing.JCheckBox cameraBCheck;
	private javax.swing.JCheckBox cameraCCheck;
	private javax.swing.JCheckBox cameraDCheck;
	private javax.swing.JCheckBox recordForeverCheck;
	private javax.swing.JLabel fpsLabel;
	private javax.swing.JLabel cameraALabel;
	private javax.swing.JLabel cameraAIcon;
	private javax.swing.JLabel cameraBLabel;
	private javax.swing.JLabel cameraBIcon;
	private javax.swing.JLabel cameraCLabel;
	private javax.swing.JLabel cameraCIcon;
	private javax.swing.JLabel cameraDLabel;
	private javax.swing.JLabel cameraDIcon;
	private javax.swing.JLabel frameCountLabel;
	private javax.swing.JLabel reportLabel;
	private javax.swing.JLabel statusLabel;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JPanel topPanel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel cameraPanelA;
	private javax.swing.JPanel cameraPanelB;
	private javax.swing.JPanel cameraPanelC;
	private javax.swing.JPanel cameraPanelD;
	private javax.swing.JPanel cameraAStrip;
	private javax.swing.JPanel cameraBStrip;
	private javax.swing.JPanel cameraCStrip;
	private javax.swing.JPanel cameraDStrip;
	private javax.swing.JPanel controlPanel;
	private javax.swing.JPanel cameraAHeader;
	private javax.swing.JPanel cameraBHeader;
	private javax.swing.JPanel cameraCHeader;
	private javax.swing.JPanel cameraDHeader;
	private javax.swing.JPanel sizeOptionsPanel;
	private javax.swing.JPanel sliderPanel;
	private javax.swing.JPanel statusPanel;
	private javax.swing.JPanel fileListPanel;
	private javax.swing.JPanel cameraGrid;
	private javax.swing.JPanel cameraAContent;
	private javax.swing.JPanel cameraBContent;
	private javax.swing.JPanel cameraCContent;
	private javax.swing.JPanel cameraDContent;
	private javax.swing.JPanel sizePanel;
	private javax.swing.JRadioButton originalSizeButton;
	private javax.swing.JRadioButton fitSizeButton;
	private javax.swing.JRadioButton proportionalSizeButton;
	private javax.swing.JScrollPane mainScroll;
	private javax.swing.JScrollPane fileListScroll;
	private javax.swing.JSlider frameSlider;
	private javax.swing.JTextField fpsField;

	public VavPanel2(Dokument server, Event record, Subscriber subscriber, int kind) {
		this.server = server;
		setEnabled(true);
		if (record != null) {
			this.record = record;
			this.kind = kind;
		} else {
			this.record = new Event();
			this.kind = 0;
		}
		initComponents();
		setLanguage();
		initCameraListeners();

		initPictureList();
		updateControlStates();
		showReport(this.record, subscriber);
		// pictures is created before any request is queued, because replies add entries to it.
		this.pictures = new GroupRegistry();
		// Each kind starts a different request chain. 0 lists the stored connections, 2 loads the
		// report and then the live call records, and 1 loads only the stored report without the
		// file list.
		if (kind == 0) {
			loadCameraList();
		} else if (kind == 2) {
			loadCurrentReport();
			loadCallRecords();
		} else if (kind == 1) {
			remove(fileListPanel);
			revalidate();
			loadCurrentReport();
		}
	}

	private void initCameraListeners() {
		cameraA = new ImagePanel();
		cameraA.addMouseListener(new MouseAdapter() {
			public final void mouseReleased(MouseEvent evt) {
				onCameraClick(evt);
			}
		});
		cameraB = new ImagePanel();
		cameraB.addMouseListener(new MouseAdapter() {
			public final void mouseReleased(MouseEvent evt) {
				onCameraClick(evt);
			}
		});
		cameraC = new ImagePanel();
		cameraC.addMouseListener(new MouseAdapter() {
			public final void mouseReleased(MouseEvent evt) {
				onCameraClick(evt);
			}
		});
		cameraD = new ImagePanel();
		cameraD.addMouseListener(new MouseAdapter() {
			public final void mouseReleased(MouseEvent evt) {
				onCameraClick(evt);
			}
		});
	}

	private void updateCameraLayout(Component e) {
		final int previousComponentCount = cameraGrid.getComponentCount();
		GridLayout gridlayout = (GridLayout) cameraGrid.getLayout();
		cameraGrid.removeAll();
		// There are two layouts. If the grid currently shows a single panel, or the call comes
		// from handleSessionInit (e == this), every camera set in cameraMask is restored.
		// Otherwise only the clicked camera's panel is shown, at 1x1. With only one camera in the
		// mask, a click always restores that same single view.
		if (previousComponentCount == 1 || e == this) {
			int count = 0;
			// only the cameras set in the camera mask are shown
			if (cameraMask.is(1)) {
				cameraGrid.add(cameraPanelA);
				// The ImagePanels enter the component tree only here. This means camera clicks
				// cannot arrive before handleSessionInit has set cameraMask.
				cameraAContent.add(cameraA);
				count++;
			} else
				cameraGrid.remove(cameraPanelA);
			if (cameraMask.is(2)) {
				cameraGrid.add(cameraPanelB);
				cameraBContent.add(cameraB);
				count++;
			} else
				cameraGrid.remove(cameraPanelB);
			if (cameraMask.is(4)) {
				cameraGrid.add(cameraPanelC);
				cameraCContent.add(cameraC);
				count++;
			} else
				cameraGrid.remove(cameraPanelC);
			if (cameraMask.is(8)) {
				cameraGrid.add(cameraPanelD);
				cameraDContent.add(cameraD);
				count++;
			} else
				cameraGrid.remove(cameraPanelD);
			// Camera count to grid size: 1 gives 1x1, 2 gives 1x2, and 3 or 4 give 2x2. With 0
			// cameras the grid is left empty at 2x2.
			int rows = 2, columns = 2;

			if (count == 1) {
				rows = 1;
				columns = 1;
			} else if (count == 2) {
				rows = 1;
				columns = 2;
			} else if (count == 3 || count == 4) {
				rows = 2;
				columns = 2;
			}
			gridlayout.setRows(rows);
			gridlayout.setColumns(columns);
		} else {
			gridlayout.setRows(1);
			gridlayout.setColumns(1);
			cameraGrid.add(e);
		}
		cameraGrid.revalidate();
		cameraGrid.repaint();
	}

	private void onCameraClick(MouseEvent evt) {
		final Component source = (Component) (evt.getSource());
		// The source is an ImagePanel. Its parent is the camera's content panel, and that panel's
		// parent is the whole camera panel with its header, which is what gets zoomed. This relies
		// on each ImagePanel sitting directly inside its content panel.
		updateCameraLayout(source.getParent().getParent());
	}

	private void updateControlStates() {
		// przyciski i listy sa aktywne/nieaktywne w zaleznosci od trybu w jakim
		// jest raport
		boolean cameraAvailable = false;
		boolean buttonsAvailable = false;
		boolean checkboxAvailable = false;
		boolean fileListAvailable = false;
		switch (kind) {
		// Kind 0 shows the file list, kind 1 disables or hides everything, and kind 2 enables the
		// camera checkboxes and the record option. Any other kind leaves everything off.
		case 0:
			checkboxAvailable = false;
			fileListAvailable = true;
			buttonsAvailable = false;
			cameraAvailable = true;
			break;
		case 1:
			fileListAvailable = false;
			checkboxAvailable = false;
			cameraAvailable = false;
			buttonsAvailable = false;
			break;
		case 2:
			checkboxAvailable = true;
			fileListAvailable = false;
			cameraAvailable = true;
			buttonsAvailable = true;
			break;
		}
		cameraACheck.setEnabled(checkboxAvailable);
		cameraBCheck.setEnabled(checkboxAvailable);
		cameraCCheck.setEnabled(checkboxAvailable);
		cameraDCheck.setEnabled(checkboxAvailable);
		this.recordForeverCheck.setVisible(buttonsAvailable);
		this.openButton.setVisible(cameraAvailable);
		this.fileListPanel.setVisible(fileListAvailable);
	}

	private void showReport(Event report, Subscriber subscriber) {
		final HtmlTable table = new HtmlTable();
		table.setAttributes("width='670' border='0'");
		XmlElement cell = HtmlTable.makeCell(report.timestamp.toString(), "b");
		cell.setAttributes("colspan=3 width='100%' align='right'");
		table.addRow(cell);
		// abonentId is shown as at least four upper-case hex digits; for example, 255 becomes
		// "00FF".
		final String title = String.format("%1$s &lt %2$04X - %3$s &gt",
				report.text, report.abonentId, report.getSourceName());
		cell = HtmlTable.makeCell("");
		XmlElement temp = new XmlElement("b");
		temp.setAttributes(String.format("style='font-size:13;'"));
		temp.add(title);
		cell.add(temp);
		cell.setAttributes("colspan=3 align='center' width='100%' color='red'");
		table.addRow(cell);
		String prefix = String.format("%s [%d]", Translations.getText(
				"panel_ogolne", "abonent"), subscriber.number);
		cell = HtmlTable.makeCell(prefix, "b");
		cell.setAttributes("width='25%'");
		final XmlElement value = HtmlTable.makeCell(subscriber.systemName);
		value.setAttributes("colspan=2 width='75%'");
		table.addRow(cell, value);
		cell = HtmlTable.makeCell(subscriber.location);
		cell.setAttributes("colspan=2");
		table.addRow(HtmlTable.makeCell(Translations.getText("panel_ogolne",
				"adres"), "b"), cell);
		cell = HtmlTable
				.makeCell(subscriber.phone);
		cell.setAttributes("colspan=2");
		table.addRow(HtmlTable.makeCell(Translations.getText("panel_ogolne",
				"telefon"), "b"), cell);
		cell = HtmlTable.makeCell(subscriber.comment);
		cell.setAttributes("colspan=2");
		table.addRow(HtmlTable.makeCell(Translations.getText("panel_ogolne",
				"instalator"), "b"), cell);
		cell = HtmlTable.makeCell(subscriber.address);
		cell.setAttributes("colspan=2");
		table.addRow(HtmlTable.makeCell(Translations.getText("panel_ogolne",
				"info"), "b"), cell);
		final String html = table.toString();
		System.out.println(html);
		reportLabel.setText(table.toString());
	}

	private void loadReactions() {
		System.out.println("selectSesion");
		ResponseRouter request = new ResponseRouter();
		request.requestType = 1;
		request.setResponseListener(this, 7);
		// typ & 127 = 127 requires all seven low bits to be set. For example, typ 255 matches but
		// 126 does not.
		String sql = String.format(
				"SELECT opis FROM reakcje WHERE id=%1$d AND typ&%2$d=%2$d;",
				this.record.index, 127);
		request.args = new Object[] { sql };
		Dokument.addTask(request, this);

		request = new ResponseRouter();
		request.requestType = 1;
		request.setResponseListener(this, 1);
		sql = String
				.format(
						"SELECT vj.connect, vj.camera, vj.index_jpg, vj.date, vj.type FROM VAV_jpg vj INNER JOIN vav_index vi ON (vj.vav_id=vi.vav_id) WHERE vi.ident='%d' AND vj.connect='%s' ORDER BY index_jpg, camera;",
						this.record.abonentId, this.connectId);
		// Refresh flag 101 fires onPicturesLoaded after the picture rows, delivered as response 1,
		// have been added to pictures.
		request.setRefreshListener(this, 101);
		request.args = new Object[] { sql };
		Dokument.addTask(request, this);

	}

	private void addPictureFromMessage(String[] data) {
		CameraSnapshot picture = new CameraSnapshot(data);
		this.pictures.addEntry(picture);
	}

	/**
	 * With no groups, the slider range stays unchanged, but frames and the start index are still
	 * requested.
	 */
	private void onPicturesLoaded() {
		int length = this.pictures.groups.size();
		if (length > 0)
			setSliderRange(0, length - 1);
		loadPictureFrames();
	}

	private void setSliderRange(int min, int max) {
		frameSlider.setMinimum(min);
		frameSlider.setMaximum(max);
	}

	private void loadPictureFrames() {
		System.out.println("setPicture_NEW");
		ResponseRouter request;
		frameSlider.setValue(frameSlider.getMinimum());
		for (int i = 0; i < pictures.getLength(); i++) {
			FileSlots slots = (FileSlots) pictures.groups.get(i);
			if (slots != null)
				for (int j = 0; j < 4; j++) {
					CameraSnapshot f = slots.getSlot(j);
					if (f == null)
						continue;
					request = new ResponseRouter();
					request.requestType = 5;
					request.setResponseListener(this, 2);
					String sql = String
							.format(
									"SELECT jpg FROM VAV_jpg WHERE connect='%s' AND index_jpg='%d' AND camera='%d';",
									f.address, f.index, j);
					// The snapshot travels with the request and comes back as the custom argument
					// of handleBytes, so each jpg is saved into its own CameraSnapshot.
					request.args = new Object[] { sql, f };
					Dokument.addTask(request, this);
				}
		}
		// This request is queued after every jpg request of the loop. It hands startIndex back as
		// response 102 so that the view can jump to that frame.
		request = new ResponseRouter();
		request.requestType = 100;
		request.setResponseListener(this, 102);
		request.args = new Object[] { startIndex };
		Dokument.addTask(request, this);
	}

	private void onPictureData(Object response, Object id) {
		CameraSnapshot generic = (CameraSnapshot) id;
		String filename = generic.getFileName();
		System.out.println("FILE NAME=  " + filename);
		if (this.isEnabled()) {
			// Images are written only while the panel is enabled; after close the bytes are
			// discarded.
			final byte[] bytes = (byte[]) response;
			generic.imageFile = generic.saveImage(bytes);
		} else
			System.out.println("create Movie enabled= false");
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {
		this.transportGroup = new javax.swing.ButtonGroup();
		this.sizeGroup = new javax.swing.ButtonGroup();
		this.recordForeverCheck = new JCheckBox();
		this.mainScroll = new javax.swing.JScrollPane();
		this.contentPanel = new javax.swing.JPanel();
		this.topPanel = new javax.swing.JPanel();
		this.reportLabel = new javax.swing.JLabel();
		this.fileListPanel = new javax.swing.JPanel();
		this.fileListScroll = new javax.swing.JScrollPane();
		this.controlPanel = new javax.swing.JPanel();
		this.buttonPanel = new javax.swing.JPanel();
		this.openButton = new javax.swing.JButton();
		this.backButton = new javax.swing.JToggleButton();
		this.playButton = new javax.swing.JToggleButton();
		this.stopButton = new javax.swing.JToggleButton();
		this.nextButton = new javax.swing.JToggleButton();
		this.statusPanel = new javax.swing.JPanel();
		this.statusLabel = new javax.swing.JLabel();
		this.sliderPanel = new javax.swing.JPanel();
		this.frameSlider = new javax.swing.JSlider();
		this.fpsLabel = new javax.swing.JLabel();
		this.fpsField = new javax.swing.JTextField();
		this.frameCountLabel = new javax.swing.JLabel();
		this.sizePanel = new javax.swing.JPanel();
		this.sizeOptionsPanel = new javax.swing.JPanel();
		this.originalSizeButton = new javax.swing.JRadioButton();
		this.fitSizeButton = new javax.swing.JRadioButton();
		this.proportionalSizeButton = new javax.swing.JRadioButton();
		this.cameraGrid = new javax.swing.JPanel();
		this.cameraPanelA = new javax.swing.JPanel();
		this.cameraAHeader = new javax.swing.JPanel();
		this.cameraALabel = new javax.swing.JLabel();
		this.cameraAIcon = new javax.swing.JLabel();
		this.cameraAStrip = new javax.swing.JPanel();
		this.cameraACheck = new javax.swing.JCheckBox();
		this.cameraAContent = new javax.swing.JPanel();
		this.cameraPanelB = new javax.swing.JPanel();
		this.cameraBHeader = new javax.swing.JPanel();
		this.cameraBLabel = new javax.swing.JLabel();
		this.cameraBStrip = new javax.swing.JPanel();
		this.cameraBCheck = new javax.swing.JCheckBox();
		this.cameraBIcon = new javax.swing.JLabel();
		this.cameraBContent = new javax.swing.JPanel();
		this.cameraPanelC = new javax.swing.JPanel();
		this.cameraCHeader = new javax.swing.JPanel();
		this.cameraCLabel = new javax.swing.JLabel();
		this.cameraCStrip = new javax.swing.JPanel();
		this.cameraCCheck = new javax.swing.JCheckBox();
		this.cameraCIcon = new javax.swing.JLabel();
		this.cameraCContent = new javax.swing.JPanel();
		this.cameraPanelD = new javax.swing.JPanel();
		this.cameraDHeader = new javax.swing.JPanel();
		this.cameraDLabel = new javax.swing.JLabel();
		this.cameraDStrip = new javax.swing.JPanel();
		this.cameraDCheck = new javax.swing.JCheckBox();
		this.cameraDIcon = new javax.swing.JLabel();
		this.cameraDContent = new JPanel();
		
		recordForeverCheck.setText("Nagrywaj do woli");
		recordForeverCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		recordForeverCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.addAncestorListener(new javax.swing.event.AncestorListener() {
			public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
			}

			public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
			}

			public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
			}
		});
		this.setLayout(new java.awt.BorderLayout(5, 5));

		this.contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(
				5, 5, 5, 5));
		this.contentPanel
				.setMinimumSize(new java.awt.Dimension(685, 550));
		
		this.contentPanel.setPreferredSize(new java.awt.Dimension(685, 550));
		
		this.contentPanel.setLayout(new java.awt.BorderLayout(5, 5));

		this.topPanel.setPreferredSize(new java.awt.Dimension(100, 65));
		this.topPanel.setLayout(new java.awt.BorderLayout());

		this.reportLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		this.reportLabel
				.setText("<html><table width='670' border='0'><tr><td colspan='3' width='100%' align='right'><b>2006-03-14 09:59:23</b>\n</td>\n</tr>\n<tr><td width='25%'><b>Abonent [29]</b>\n</td>\n<td colspan='2' width='75%'>Obiekt p.100</td>\n</tr>\n\n<tr><td colspan='3' align='center' width='100%' color='red' >\n\t<b style='font-size:13;'>W\u0142amanie &lt 111C - 1 130 01 002 &gt</b>\n</td>\n</tr>\n\n<tr><td><b>***Adres</b>\n</td>\n<td colspan='2'>p.100</td>\n</tr>\n<tr><td><b>***Telefon</b>\n</td>\n<td colspan='2'>100</td>\n</tr>\n<tr><td><b>***Instalator</b>\n</td>\n<td colspan='2'></td>\n</tr>\n<tr><td><b>***Informacje dodatkowe</b>\n</td>\n<td colspan='2'>Dodatkowe dane</td>\n</tr>\n</table>\n</html>\n");
		this.reportLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		this.reportLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(
				1, 5, 5, 5));
		this.reportLabel
				.setMinimumSize(new java.awt.Dimension(285, 39));
		this.reportLabel
				.setPreferredSize(new java.awt.Dimension(680, 140));
		this.topPanel.add(reportLabel, java.awt.BorderLayout.CENTER);

		this.contentPanel.add(topPanel, java.awt.BorderLayout.NORTH);

		this.fileListPanel.setPreferredSize(new java.awt.Dimension(180, 200));
		this.fileListPanel.setLayout(new java.awt.BorderLayout());
		this.fileListPanel.add(this.fileListScroll,
				java.awt.BorderLayout.CENTER);

		this.contentPanel
				.add(this.fileListPanel, java.awt.BorderLayout.WEST);

		this.controlPanel.setPreferredSize(new java.awt.Dimension(200, 105));
		this.controlPanel.setLayout(new java.awt.BorderLayout());

		this.buttonPanel.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.RIGHT));
		this.openButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonOpen_1.png")));
		this.openButton.setContentAreaFilled(false);
		this.openButton.setFocusPainted(false);
		this.openButton
				.setPreferredSize(new java.awt.Dimension(30, 30));
		this.openButton.setPressedIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonOpen_2.png")));
		this.openButton.setSelectedIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonOpen_2.png"))); // NOI18N
		this.openButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				VavPanel2.this.onOpen();
			}
		});

		buttonPanel.add(openButton);

		transportGroup.add(backButton);
		this.backButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonBack_1.png")));
		this.backButton.setContentAreaFilled(false);
		this.backButton.setFocusPainted(false);
		this.backButton.setPreferredSize(new java.awt.Dimension(30, 30));
		this.backButton.setSelectedIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonBack_2.png")));
		this.backButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				VavPanel2.this.onBack();
			}
		});

		buttonPanel.add(backButton);

		transportGroup.add(playButton);
		this.playButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonPlay_1.png")));
		this.playButton.setContentAreaFilled(false);
		this.playButton.setFocusPainted(false);
		this.playButton.setPreferredSize(new java.awt.Dimension(30, 30));
		this.playButton.setSelectedIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonPlay_2.png"))); // NOI18N
		this.playButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				VavPanel2.this.onPlay();
			}
		});

		this.buttonPanel.add(playButton);

		transportGroup.add(stopButton);
		this.stopButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonStop_1.png"))); // NOI18N
		this.stopButton.setSelected(true);
		this.stopButton.setContentAreaFilled(false);
		this.stopButton.setFocusPainted(false);
		this.stopButton.setPreferredSize(new java.awt.Dimension(30, 30));
		this.stopButton.setSelectedIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonStop_2.png"))); // NOI18N
		this.stopButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				VavPanel2.this.onStop();
			}
		});

		this.buttonPanel.add(stopButton);

		this.transportGroup.add(nextButton);
		this.nextButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonNext_1.png"))); // NOI18N
		this.nextButton.setContentAreaFilled(false);
		this.nextButton.setFocusPainted(false);
		this.nextButton.setPreferredSize(new java.awt.Dimension(30, 30));
		this.nextButton.setSelectedIcon(new javax.swing.ImageIcon(
				getClass().getResource("/Icony/buttonNext_2.png"))); // NOI18N
		this.nextButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
			}
		});
		this.nextButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				VavPanel2.this.onNext();
			}
		});

		this.buttonPanel.add(nextButton);

		controlPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

		this.statusPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		this.statusPanel.setPreferredSize(new java.awt.Dimension(10, 20));
		this.statusPanel.setLayout(new java.awt.BorderLayout(5, 5));

		this.statusLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		this.statusLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(
				1, 5, 1, 1));
		this.statusLabel
				.setPreferredSize(new java.awt.Dimension(10, 20));
		this.statusPanel.add(statusLabel, java.awt.BorderLayout.CENTER);

		this.controlPanel.add(statusPanel, java.awt.BorderLayout.SOUTH);

		this.sliderPanel
				.setPreferredSize(new java.awt.Dimension(200, 50));
		this.sliderPanel.setRequestFocusEnabled(false);
		this.sliderPanel.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.CENTER, 10, 5));

		this.frameSlider.setMaximum(0);
		this.frameSlider
				.addChangeListener(new javax.swing.event.ChangeListener() {
					public void stateChanged(
							javax.swing.event.ChangeEvent evt) {
						VavPanel2.this.onFrameChanged();
					}
				});

		this.sliderPanel.add(frameSlider);

		this.fpsLabel.setText("fps:");
		this.sliderPanel.add(fpsLabel);

		this.fpsField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		this.fpsField.setText("1");
		this.fpsField.setPreferredSize(new java.awt.Dimension(37, 19));
		this.sliderPanel.add(fpsField);

		this.frameCountLabel
				.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.frameCountLabel.setText("0 / 0");
		this.frameCountLabel
				.setPreferredSize(new java.awt.Dimension(90, 14));
		this.sliderPanel.add(frameCountLabel);

		this.controlPanel.add(sliderPanel, java.awt.BorderLayout.EAST);

		this.sizePanel.setPreferredSize(new java.awt.Dimension(300, 50));
		this.sizePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		this.sizeOptionsPanel.setBorder(javax.swing.BorderFactory
				.createTitledBorder(javax.swing.BorderFactory
						.createTitledBorder(""), "Rozmar obrazu"));
		this.sizeOptionsPanel.setLayout(new java.awt.GridLayout(3, 0));

		this.sizeGroup.add(originalSizeButton);
		this.originalSizeButton.setText("Oryginalny");
		this.originalSizeButton
				.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.originalSizeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.originalSizeButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				VavPanel2.this.onOriginalSelected(evt);
			}
		});

		this.sizeOptionsPanel.add(originalSizeButton);

		this.sizeGroup.add(fitSizeButton);
		this.fitSizeButton.setText("Dopasowany");
		this.fitSizeButton
				.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.fitSizeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.fitSizeButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				VavPanel2.this.onFitSelected(evt);
			}
		});

		this.sizeOptionsPanel.add(fitSizeButton);

		this.sizeGroup.add(proportionalSizeButton);
		this.proportionalSizeButton.setSelected(true);
		this.proportionalSizeButton.setText("Dopasowany proporcjonalnie");
		this.proportionalSizeButton
				.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.proportionalSizeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.proportionalSizeButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				VavPanel2.this.onProportionalSelected(evt);
			}
		});

		this.sizeOptionsPanel.add(proportionalSizeButton);

		this.sizePanel.add(this.sizeOptionsPanel,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(
						0, 0, -1, -1));

		this.controlPanel.add(sizePanel, java.awt.BorderLayout.WEST);

		this.contentPanel.add(controlPanel, java.awt.BorderLayout.SOUTH);

		this.cameraGrid.setLayout(new java.awt.GridLayout(2, 2, 7, 7));

		this.cameraPanelA.setBorder(javax.swing.BorderFactory
				.createTitledBorder(""));
		this.cameraPanelA.setName("jPanelCameraA");
		this.cameraPanelA.setLayout(new java.awt.BorderLayout());

		this.cameraAHeader.setPreferredSize(new java.awt.Dimension(100, 40));
		this.cameraAHeader.setLayout(new java.awt.BorderLayout());

		this.cameraALabel.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraALabel
				.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		this.cameraALabel.setOpaque(true);
		this.cameraAHeader.add(cameraALabel, java.awt.BorderLayout.CENTER);

		this.cameraAIcon.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraAIcon.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/Icony/camera.png")));
		this.cameraAIcon.setEnabled(false);
		this.cameraAIcon.setOpaque(true);
		this.cameraAHeader.add(cameraAIcon, java.awt.BorderLayout.WEST);

		this.cameraAStrip.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraAStrip.setPreferredSize(new java.awt.Dimension(16, 100));
		this.cameraACheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0,
				0, 0));
		cameraACheck.setEnabled(false);
		this.cameraACheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.cameraACheck.setMinimumSize(new java.awt.Dimension(10, 10));
		this.cameraAStrip.add(cameraACheck);

		this.cameraAHeader.add(cameraAStrip, java.awt.BorderLayout.EAST);

		this.cameraPanelA.add(cameraAHeader, java.awt.BorderLayout.NORTH);

		this.cameraAContent.setLayout(new java.awt.BorderLayout());

		this.cameraPanelA.add(cameraAContent, java.awt.BorderLayout.CENTER);

		this.cameraGrid.add(cameraPanelA);

		this.cameraPanelB.setBorder(javax.swing.BorderFactory
				.createTitledBorder(""));
		this.cameraPanelB.setName("jPanelCameraB");
		this.cameraPanelB.setLayout(new java.awt.BorderLayout());

		this.cameraBHeader.setPreferredSize(new java.awt.Dimension(100, 40));
		this.cameraBHeader.setLayout(new java.awt.BorderLayout());

		this.cameraBLabel.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraBLabel
				.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		this.cameraBLabel.setOpaque(true);
		this.cameraBHeader.add(cameraBLabel, java.awt.BorderLayout.CENTER);

		this.cameraBStrip.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraBStrip.setPreferredSize(new java.awt.Dimension(16, 100));
		this.cameraBCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0,
				0, 0));
		cameraBCheck.setEnabled(false);
		this.cameraBCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.cameraBStrip.add(cameraBCheck);

		this.cameraBHeader.add(cameraBStrip, java.awt.BorderLayout.EAST);

		this.cameraBIcon.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraBIcon.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/Icony/camera.png")));
		this.cameraBIcon.setEnabled(false);
		this.cameraBIcon.setOpaque(true);
		this.cameraBHeader.add(cameraBIcon, java.awt.BorderLayout.WEST);

		this.cameraPanelB.add(cameraBHeader, java.awt.BorderLayout.NORTH);

		this.cameraBContent.setLayout(new java.awt.BorderLayout());

		this.cameraPanelB.add(cameraBContent, java.awt.BorderLayout.CENTER);

		this.cameraGrid.add(cameraPanelB);

		this.cameraPanelC.setBorder(javax.swing.BorderFactory
				.createTitledBorder(""));
		this.cameraPanelC.setName("jPanelCameraC");
		this.cameraPanelC.setLayout(new java.awt.BorderLayout());

		this.cameraCHeader.setPreferredSize(new java.awt.Dimension(100, 40));
		this.cameraCHeader.setLayout(new java.awt.BorderLayout());

		this.cameraCLabel.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraCLabel
				.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		this.cameraCLabel.setOpaque(true);
		this.cameraCHeader.add(cameraCLabel, java.awt.BorderLayout.CENTER);

		this.cameraCStrip.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraCStrip.setPreferredSize(new java.awt.Dimension(16, 100));
		this.cameraCCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0,
				0, 0));
		cameraCCheck.setEnabled(false);
		this.cameraCCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.cameraCStrip.add(cameraCCheck);

		this.cameraCHeader.add(cameraCStrip, java.awt.BorderLayout.EAST);

		this.cameraCIcon.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraCIcon.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/Icony/camera.png")));
		this.cameraCIcon.setEnabled(false);
		this.cameraCIcon.setOpaque(true);
		this.cameraCHeader.add(cameraCIcon, java.awt.BorderLayout.WEST);

		this.cameraPanelC.add(cameraCHeader, java.awt.BorderLayout.NORTH);

		this.cameraCContent.setLayout(new java.awt.BorderLayout());

		this.cameraPanelC.add(cameraCContent, java.awt.BorderLayout.CENTER);

		this.cameraGrid.add(cameraPanelC);

		this.cameraPanelD.setBorder(javax.swing.BorderFactory
				.createTitledBorder(""));
		this.cameraPanelD.setName("jPanelCameraD");
		this.cameraPanelD.setLayout(new java.awt.BorderLayout());

		this.cameraDHeader.setPreferredSize(new java.awt.Dimension(100, 40));
		this.cameraDHeader.setLayout(new java.awt.BorderLayout());

		this.cameraDLabel.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraDLabel
				.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		this.cameraDLabel.setOpaque(true);
		this.cameraDHeader.add(cameraDLabel, java.awt.BorderLayout.CENTER);

		this.cameraDStrip.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraDStrip.setPreferredSize(new java.awt.Dimension(16, 100));
		this.cameraDCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0,
				0, 0));
		cameraDCheck.setEnabled(false);
		this.cameraDCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.cameraDStrip.add(cameraDCheck);

		this.cameraDHeader.add(cameraDStrip, java.awt.BorderLayout.EAST);

		this.cameraDIcon.setBackground(new java.awt.Color(212, 208, 200));
		this.cameraDIcon.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/Icony/camera.png")));
		this.cameraDIcon.setEnabled(false);
		this.cameraDIcon.setOpaque(true);
		this.cameraDHeader.add(cameraDIcon, java.awt.BorderLayout.WEST);

		this.cameraPanelD.add(cameraDHeader, java.awt.BorderLayout.NORTH);

		this.cameraDContent.setLayout(new java.awt.BorderLayout());

		this.cameraPanelD.add(cameraDContent, java.awt.BorderLayout.CENTER);

		this.cameraGrid.add(cameraPanelD);

		this.contentPanel.add(cameraGrid, java.awt.BorderLayout.CENTER);

		this.mainScroll.setViewportView(contentPanel);

		this.add(this.mainScroll, java.awt.BorderLayout.CENTER);
	}// </editor-fold>

	private void onProportionalSelected(java.awt.event.ItemEvent evt) {
		int state = evt.getStateChange();
		if (state == java.awt.event.ItemEvent.SELECTED) {
			setScaling(true, false);
		}
	}

	/**
	 * The three size buttons map as follows: original is (false, false), fit is (true, true) and
	 * proportional is (true, false). The forced redraw also blanks camera slots that have no
	 * snapshot in the current frame.
	 */
	private void setScaling(boolean scale, boolean quality) {
		System.out.println(scale + "  " + quality);
		this.cameraA.scaleEnabled = scale;
		this.cameraB.scaleEnabled = scale;
		this.cameraC.scaleEnabled = scale;
		this.cameraD.scaleEnabled = scale;
		this.cameraA.highQuality = quality;
		this.cameraB.highQuality = quality;
		this.cameraC.highQuality = quality;
		this.cameraD.highQuality = quality;
		updateFrame(true);
	}

	private void onFitSelected(java.awt.event.ItemEvent evt) {
		int state = evt.getStateChange();
		if (state == java.awt.event.ItemEvent.SELECTED) {
			setScaling(true, true);
		}
	}

	private void onOriginalSelected(java.awt.event.ItemEvent evt) {
		int state = evt.getStateChange();
		if (state == java.awt.event.ItemEvent.SELECTED) {
			setScaling(false, false);
		}
	}

	/**
	 * Stepping by hand cancels playback, and selecting stop keeps the transport button group
	 * consistent with that.
	 */
	private void onNext() {
		advanceFrame();
		if (animationTimer != null)
			animationTimer.cancel();
		stopButton.setSelected(true);
	}

	private void onBack() {
		retreatFrame();
		if (animationTimer != null)
			animationTimer.cancel();
		stopButton.setSelected(true);
	}

	private void onStop() {
		stopAnimation();
	}

	private void onPlay() {
		startAnimation();
	}

	private void onFrameChanged() {
		this.updateFrame(false);
	}

	private void onOpen() {
		reloadForKind();
	}

	/**
	 * Lista zdjec
	 * 
	 */
	private void initPictureList() {
		String[] headers = CameraSnapshot.getColumnHeaders();
		Class[] columnClasses = CameraSnapshot.getColumnClasses();
		boolean[] isEditable = CameraSnapshot.getColumnEditable();
		pictureListModel = new TypedTableModel(headers, 0, columnClasses,
				isEditable);
		pictureList = new ItemTable(pictureListModel);
		// The list holds only real rows and starts with an empty filter.
		pictureList.addBlankRow = false;
		pictureList.setName("listPictureVAV");
		pictureList.addKeyListener(new KeyAdapter() {
			public final void keyReleased(KeyEvent evt) {
			}
		});

		pictureList.addMouseListener(new MouseAdapter() {
			public final void mouseReleased(MouseEvent evt) {
			}
		});
		fileListScroll.setViewportView(pictureList);
		pictureList.filterValues = new Object[0];
	}

	private void setLanguage() {

		sizeOptionsPanel.setBorder(BorderFactory.createTitledBorder(Translations
				.getText("panel_vav", "size_picture")));
		originalSizeButton.setText(Translations.getText("panel_vav",
				"size_oryginal"));
		fitSizeButton
				.setText(Translations.getText("panel_vav", "size_scale"));
		proportionalSizeButton.setText(Translations.getText("panel_vav",
				"size_scale_ration"));
	}

	private void handleStartIndex(String[] data) {
		// data[1] must be a decimal integer. loadReactions queues this request before the picture
		// query, whose completion reads startIndex.
		startIndex = Integer.parseInt(data[1]);
	}

	private void handleConnectCode(String[] data) {
		connectCode = data[1];
	}

	private void loadCallRecords() {
		// Playback starts before any frame exists. advanceFrame stays a no-op until the slider
		// range grows.
		playButton.setSelected(true);
		this.startAnimation();

		ResponseRouter request;
		request = new ResponseRouter();
		request.requestType = 1;
		request.setResponseListener(this, 3);
		// Refresh flag 103 starts the periodic CHECK polling once the connect code has been
		// stored.
		request.setRefreshListener(this, 103);
		final String sql = String.format(
				"SELECT kto FROM Reakcje WHERE id=%d AND typ=%d;",
				this.record.index, 10);
		request.args = new Object[] { sql };
		Dokument.addTask(request, this);
	}

	private void loadCurrentReport() {
		playButton.setSelected(true);
		this.startAnimation();
		DateTime date;
		date = this.record.timestamp;
		date.setTimeInMillis(date.getTimeInMillis() - 1000);
		date = this.record.timestamp;
		date.setTimeInMillis(date.getTimeInMillis() + 1000);
		ResponseRouter request = new ResponseRouter();
		request.requestType = 1;
		request.setResponseListener(this, 4);
		final String sql = String
				.format(
						"SELECT wiecej, dzialanie FROM Reakcje r INNER JOIN vav_index v ON (r.kto= v.vav_id) WHERE id='%d' AND v.ident='%d' AND typ='%d';",
						this.record.index, this.record.abonentId, 10);
		request.args = new Object[] { sql };
		Dokument.addTask(request, this);
		// For kind 1, the extra request returns as response 200, which starts loadReactions and
		// from there the picture loading chain.
		if (kind == 1) {
			request = new ResponseRouter();
			request.requestType = 100;
			request.setResponseListener(this, 200);
			Dokument.addTask(request, this);
		}
	}

	private void handleSessionInit(String[] data) {
		this.connectId = data[1];
		// data[2] is parsed as a decimal int and becomes the camera mask: 1 = A, 2 = B, 4 = C, 8 =
		// D. The layout is rebuilt at once from it.
		this.cameraMask = new Binary(Integer.parseInt(data[2]));
		updateCameraLayout(this);
	}

	private void startRefreshTimer() {
		if (this.refreshTimer != null)
			this.refreshTimer.cancel();
		this.refreshTimer = new Timer();
		this.refreshTask = new RefreshTask(this);
		// The first run is immediate, and later runs follow 300 ms after the previous run ends.
		// Any earlier timer is cancelled first, so only one refresh timer exists.
		this.refreshTimer.schedule(refreshTask, 0, 300);
	}

	private void handleResponse(Vector data) {
		// A one-element reply is a status word. An undecodable or unknown word only logs and
		// changes nothing.
		if (data.size() == 1) {
			String status = "";
			try {
				status = new String((byte[]) data.get(0), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			System.out.println(status);
			// When the connection fails and no frame has arrived yet, the panel drops the file
			// list and falls back to loading the stored report, as if opened with kind 1.
			if (status.equals("FAILED")) {
				this.setStatus(Translations.getText("panel_vav", "offline"));
				if (pictures.getLength() == 0) {
					remove(fileListPanel);
					revalidate();
					loadCurrentReport();
				}
			} else if (status.equals("EMPTY")) {
				this.setStatus(Translations.getText("panel_vav", "online"));
			} else if (status.equals("END")) {
				this.setStatus(Translations.getText("panel_vav", "end"));
			} else if (status.equals("BUSY")) {
				this.setStatus(Translations.getText("panel_vav", "busy"));
				// BUSY stops the refresh task, but refreshTimer itself stays alive until close or
				// the next startRefreshTimer.
				if (this.refreshTask != null)
					this.refreshTask.cancel();
			}

		} else if (data.size() > 1) {
			// A reply with more than one element is a new frame with six fields in this order:
			// connect code, camera, index_jpg, date, status and jpg bytes. Fields 1, 2 and 4 are
			// read as ints and 0 and 3 as strings.
			final String connectCode = LittleEndianInputStream
					.bytesToString((byte[]) data.get(0));
			final int camera = LittleEndianInputStream
					.bytesToInt((byte[]) data.get(1));
			final int index_jpg = LittleEndianInputStream
					.bytesToInt((byte[]) data.get(2));
			final DateTime date = new DateTime(LittleEndianInputStream
					.bytesToString((byte[]) data.get(3)));
			final int cameraStatus = LittleEndianInputStream
					.bytesToInt((byte[]) data.get(4));
			this.setStatus(String.format("%s %d (%s)", Translations.getText(
					"panel_vav", "new"), camera, date.toString()));
			byte[] imageBytes = (byte[]) data.get(5);
			CameraSnapshot picture = new CameraSnapshot(date.toString(),
					camera, cameraStatus, index_jpg, connectCode);
			File imageFile = picture.saveImage(imageBytes);
			picture.imageFile = imageFile;
			this.pictures.addEntry(picture);
			// Zero-based slider range. After the fifth frame arrives, the slider runs from 0 to 4.
			int min = 0;
			int max = pictures.getLength() - 1;
			setSliderRange(min, max);
		}
		// This clears the in-flight flag for every reply, including status-only and empty vectors.
		// It assumes refreshTask is set, which holds because only RefreshTask registers response
		// type 5.
		this.refreshTask.busy = false;
	}

	private static void setCameraBorder(JLabel label, int status) {
		final Binary binary = new Binary(status);
		Color color;
		// The order of checks sets precedence. Bit 4 wins over bit 2 when both are set. Bit 256
		// paints the border in the label's own background, and a status with none of these bits
		// gets green.
		if (binary.is(4))
			color = Color.RED;
		else if (binary.is(2))
			color = Color.GREEN;
		else if (binary.is(8))
			color = Color.RED;
		else if (binary.is(16))
			color = Color.BLUE;
		else if (binary.is(256))
			color = label.getBackground();
		else
			color = Color.GREEN;
		label.setBorder(new javax.swing.border.LineBorder(color, 2, false));
	}

	private static Image resolveCameraImage(ImagePanel cameraPanel, int status,
			Image image) {
		String message = "";
		final Binary flag = new Binary(status);
		if (cameraPanel == null)
			return null;
		if (!cameraPanel.isDisplayable())
			return null;
		Image result;
		// Bit 64 overrides bit 32. Bit 256 is only checked when neither is set. Only a status free
		// of 32, 64 and 256 shows the image and clears the overlay text. The text is left
		// untouched when the panel is missing or not displayable.
		if (flag.is(32) && !flag.is(64)) {
			message = "NO SIGNAL ";
			result = null;
		} else if (flag.is(64)) {
			message = "NOT ALLOWED ";
			result = null;
		} else if (flag.is(256)) {
			message = "DISABLE";
			result = null;
		} else {
			result = image;
		}
		cameraPanel.text = message;
		return result;
	}

	private void updateFrame(boolean force) {
		final int index = frameSlider.getValue();
		FileSlots files;
		try {
			// An index outside the loaded frames, for example the initial slider value when
			// nothing is loaded, makes this a silent no-op.
			files = (FileSlots) pictures.groups.get(index);
		} catch (IndexOutOfBoundsException e) {
			files = null;
		}
		if (files == null)
			return;
		for (int i = 0; i < 4; i++) {
			CameraSnapshot f;
			boolean active = false;
			try {
				f = files.getSlot(i);
				// The counter is zero-based on both sides. With five frames, the last one shows "4
				// / 4".
				frameCountLabel.setText(String.format("%d / %d", index,
						frameSlider.getMaximum()));
				f.getImage();
				setCameraBorder(getCameraLabel(i), f.type);
				final Image image = resolveCameraImage(getCameraView(i), f.type,
						f.getImage());
				setCameraImage(getCameraView(i), image);
				getCameraLabel(i).setText(f.toString());
				active = true;
			} catch (NullPointerException e) {
				// When a slot has no snapshot (getSlot returns null), a non-forced update leaves
				// that camera's previous image and label in place. Only forced updates blank the
				// slot with status 256. Any other NullPointerException raised in the try block is
				// also treated as an empty slot.
				if (force) {
					final Image image = resolveCameraImage(getCameraView(i),
							256, null);
					setCameraImage(getCameraView(i), image);
					getCameraLabel(i).setText("");
					setCameraBorder(getCameraLabel(i), 256);
				}
			}
			switch (i) {
			case 0:
				cameraAIcon.setEnabled(active);
				break;
			case 1:
				cameraBIcon.setEnabled(active);
				break;
			case 2:
				cameraCIcon.setEnabled(active);
				break;
			case 3:
				cameraDIcon.setEnabled(active);
				break;
			}
		}
	}

	/**
	 * The bits match the camera mask: A=1, B=2, C=4, D=8. Ticking A and D gives 9.
	 */
	private int getCameraMask() {
		int mask = 0;
		if (cameraACheck.isSelected())
			mask = 1;
		if (cameraBCheck.isSelected())
			mask |= 2;
		if (cameraCCheck.isSelected())
			mask |= 4;
		if (cameraDCheck.isSelected())
			mask |= 8;
		return mask;
	}

	/**
	 * Kind 0 has nothing to reload. Kinds 1 and 2 both reload the current report.
	 */
	private void reloadForKind() {

		if (kind == 0) {
			return;
		} else if (kind == 1) {
			loadCurrentReport();
			return;
		} else if (kind == 2) {
			loadCurrentReport();
		}
	}

	private static final class RefreshTask extends TimerTask {

		private final VavPanel2 parent;

		private int step;

		public boolean busy = false;

		RefreshTask(VavPanel2 newParent) {
			this.parent = newParent;
			this.step = 0;
		}

		public final void run() {
			System.out.println("run TimerRefresh");
			// Each tick either polls for a new frame (step 0) or reacts to the transport buttons
			// (step 1).
			switch (step) {
			case 0:
				checkNewFrame();
				break;
			case 1:
				handleRunState();
				break;
			}
		}

		/**
		 * Interrupts are swallowed, so the sleep simply ends early.
		 */
		private static void sleep(int n) {
			try {
				Thread.sleep(n);
			} catch (InterruptedException e) {
			}
		}

		private void checkNewFrame() {
			if (busy) {
				sleep(500);
				return;
			}
			System.out.println("Sprawdzam czy jest nowa klatka wideo");
			// The check command packs the connect code, the camera mask and the record flag into
			// one string. Each of the last two is written as a single hex digit. For example, with
			// cameras A and C ticked (mask 5) and recording on, the command is "CHECK" +
			// connectCode + "51". The mask never exceeds 15, so one digit is always enough.
			final int mask = parent.getCameraMask();
			int send = 0;
			if (parent.recordForeverCheck.isSelected())
				send = 1;
			// CHECK + connect code + camera mask + record flag
			final String sql = String.format("CHECK%1$s%2$01X%3$01X",
					parent.connectCode, mask, send);
			final ResponseRouter request = new ResponseRouter();
			request.requestType = 50;
			request.setResponseListener(parent, 5);
			request.args = new Object[] { sql };
			// busy stays true until handleResponse clears it, so at most one CHECK request is in
			// flight at a time. While it is set, each tick sleeps 500 ms on the timer thread.
			// Because the timer uses a fixed 300 ms delay after each run ends, checks then come
			// roughly every 800 ms.
			busy = true;
			Dokument.addTask(request, parent);
		}

		private void handleRunState() {
			if (parent.stopButton.isSelected()) {
				parent.setStatus("Zatrzymane");
				sleep(500);
				return;
			}
			if (parent.playButton.isSelected()) {
				// Pressing play returns the task to polling on the next tick.
				step = 0;
				sleep(500);
			}
		}
	}

	public final void close() {
		// Disabling comes first so that jpg replies arriving after close are not saved:
		// onPictureData checks isEnabled. The final CHECK is queued after removeAllTasks, so that
		// call does not drop it.
		setEnabled(false);
		Dokument.removeAllTasks();
		if (this.animationTimer != null)
			this.animationTimer.cancel();
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
			int send = 0;
			if (this.recordForeverCheck.isSelected())
				send = 1;
			// The mask is forced to 0 here, so the closing command asks for no cameras and keeps
			// only the record flag. It is sent only if a refresh timer was ever started, and no
			// response listener is registered for it.
			final String sql = String.format("CHECK%1$s%2$01X%3$01X",
					this.connectCode, 0, send);
			final ResponseRouter request = new ResponseRouter();
			request.requestType = 50;
			request.args = new Object[] { sql };
			Dokument.addTask(request, this);
		}
		pictures.destroy();
	}

	private static void setCameraImage(ImagePanel cameraPanel, Image image) {
		if (cameraPanel == null)
			return;
		cameraPanel.setImage(image);
	}

	private void retreatFrame() {
		int index = frameSlider.getValue();
		index--;
		// The index is clamped at the minimum rather than wrapped.
		if (index < frameSlider.getMinimum())
			index++;
		frameSlider.setValue(index);
	}

	private void advanceFrame() {
		int index = frameSlider.getValue();
		index++;
		// The index stops at the maximum and does not wrap.
		if (index > frameSlider.getMaximum())
			return;
		frameSlider.setValue(index);
	}

	private JLabel getCameraLabel(int index) {
		JLabel view = null;
		switch (index) {
		case 0:
			view = cameraALabel;
			break;
		case 1:
			view = cameraBLabel;
			break;
		case 2:
			view = cameraCLabel;
			break;
		case 3:
			view = cameraDLabel;
			break;
		}
		return view;
	}

	private ImagePanel getCameraView(int index) {
		ImagePanel view = null;
		switch (index) {
		case 0:
			view = cameraA;
			break;
		case 1:
			view = cameraB;
			break;
		case 2:
			view = cameraC;
			break;
		case 3:
			view = cameraD;
			break;
		}
		// A camera outside the current mask is not in a displayed hierarchy, so it yields null and
		// callers skip it. The index must be 0 to 3; any other value makes view null before this
		// check.
		if (!view.isDisplayable())
			view = null;
		return view;
	}

	private void startAnimation() {
		if (this.animationTimer != null)
			this.animationTimer.cancel();
		this.animationTimer = new Timer();
		final int speed = Integer.parseInt(this.fpsField.getText());
		// fpsField must hold a positive integer. A value of 0 throws ArithmeticException, and
		// non-digits throw NumberFormatException. Integer division gives 1 fps → 1000 ms, 3 fps →
		// 333 ms, and any value above 1000 → 0 ms.
		final int delay = 1000 / speed;
		this.animationTimer.schedule(new TimerTask() {
			// This runs on the timer thread. Once the slider reaches its maximum, each tick does
			// nothing until the timer is cancelled.
			public final void run() {
				System.out.println("timerAnim");
				VavPanel2.this.advanceFrame();
			}
		}, 0, delay);
	}

	private void stopAnimation() {
		if (animationTimer != null)
			animationTimer.cancel();
		// Clearing the reference lets startAnimation and onNext tell that no playback timer is
		// running.
		animationTimer = null;
	}

	private void setStatus(String text) {
		statusLabel.setText(text);
	}

	/**
	 * Only rows with index_jpg=0 are fetched, grouped by connect. This gives one list entry per
	 * connection, ordered by date.
	 */
	private void loadCameraList() {
		this.pictureListModel.clear();
		ResponseRouter request = new ResponseRouter();
		request.requestType = 1;
		request.setResponseListener(this, 6);
		final String sql = String
				.format(
						"SELECT vj.connect, vj.date "
								+ "FROM VAV_jpg vj  INNER JOIN VAV_index vi ON (vj.vav_id=vi.vav_id) "
								+ "WHERE vi.ident='%d' AND index_jpg=0 "
								+ "GROUP BY connect ORDER BY date;",
						this.record.abonentId);
		request.args = new Object[] { sql };
		Dokument.addTask(request, this);
	}

	private void addPictureItem(String[] data) {
		CameraSnapshot item = new CameraSnapshot(data);
		this.pictureList.addItem(item);
	}

	public final boolean handleStrings(int type, String[] data) {
		boolean handled = true;
		switch (type) {
		// Response codes map to the requests above: 1 is picture rows and 3 is the connect code
		// from loadCallRecords. 4 is the session row from loadCurrentReport, 6 is camera-list rows
		// and 7 is the start index from loadReactions.
		case 1:
			addPictureFromMessage(data);
			break;
		case 3:
			handleConnectCode(data);
			break;
		case 4:
			handleSessionInit(data);
			break;
		case 6:
			addPictureItem(data);
			break;
		case 7:
			handleStartIndex(data);
			break;
		default:
			handled = false;
		}
		return handled;
	}

	public final boolean handleBytes(int type, byte[] data,
			Object custom) {
		boolean handled = true;
		switch (type) {
		case 2:
			onPictureData(data, custom);
			break;
		default:
			handled = false;
		}
		return handled;
	}

	public final boolean handleVector(int type, Vector data) {
		boolean handled = true;
		switch (type) {
		case 5:
			handleResponse(data);
			break;
		default:
			handled = false;
		}
		return handled;
	}

	public final boolean handleFlag(int x, boolean flag) {
		boolean handled = true;
		switch (x) {
		case 101:
			onPicturesLoaded();
			break;
		case 102:
			updateFrame(flag);
			break;
		case 103:
			startRefreshTimer();
			break;
		default:
			handled = false;
		}
		return handled;
	}

	public final boolean handleObjects(int type, Object[] data) {
		boolean handled = true;
		switch (type) {
		case 102:
			// Response 102 here carries the startIndex queued by loadPictureFrames. It jumps the
			// slider to the group holding that index and forces a full redraw. Flag 102 in
			// handleFlag is a separate path that redraws with the flag as given.
			final int index = this.pictures.indexOfGroup((Integer) data[0]);
			frameSlider.setValue(index);
			this.updateFrame(true);
			break;
		case 200:
			loadReactions();
			break;
		default:
			handled = false;
		}
		return handled;
	}
}
