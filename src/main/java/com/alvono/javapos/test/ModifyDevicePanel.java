/*
 * Builds a Swing form for viewing, changing and deleting JavaPOS registry profiles for scanners
 * and scales. make lays out the controls, fills the port list from COMHandle and the scanner
 * models from ProductInfo.xml, then calls LoadDevices to list the registry's logical names.
 * Selecting a profile runs SetDeviceClass, SetInterface and SetJposVersion, which copy that
 * entry's properties into the combos. Save removes the entry and AddEntry rebuilds it from the
 * form; Delete removes it. The listeners share fileName, m_productID and isEmpty, and every
 * registry method loads the registry lazily through JposServiceLoader.
 */
package com.alvono.javapos.test;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;

/**
 * The component holds no children itself; the form is the JPanel that make returns. Every other
 * method dereferences combos that make creates, so make must run first. The instance is also
 * passed as the parent of error dialogs.
 */
public class ModifyDevicePanel extends Component implements StatusUpdateListener, ActionListener
{
	/**
	 * Code across the class tests this combo by index: 0 is RS232, 1 is POS USB and 2 is Full
	 * Speed USB. A Scale device class shrinks the list to RS232 alone.
	 */
	private JComboBox comboInterface;
	private JComboBox comboProfile;
	private JComboBox combJPosVersion;
	private JComboBox comboWeightUnit;
	private JComboBox comboDisplay;
	private JComboBox comboScale;
	private JComboBox comboScannerModel;
	private JComboBox comboCommPorts;
	private JComboBox comboDeviceClass;
	private static final long serialVersionUID = 1L;
    protected MainButtonPanel mainButtonPanel;
    JPanel panelScanner ;
    JPanel panelScale;
    
	
	ArrayList arrScannerDevices = new ArrayList();
    ArrayList arrScaleDevices = new ArrayList();

    boolean bIsScannerProfile = false;
    private JButton btnSave;
    private JButton btnDelete;
    /**
     * Path of ProductInfo.xml in the working directory, set in make and reread by the listeners
     * each time they look up a product ID.
     */
    private String fileName;
    /**
     * Product ID of the selected scanner model. The listeners refresh it only while Full Speed USB
     * is selected, and AddEntry writes it only for that interface.
     */
    private String m_productID;
    /**
     * Set by DeleteEntry when it removes the last profile and cleared by refresh when it adds one;
     * while set, the profile listener skips loading fields.
     */
    private boolean isEmpty = false;
	public ModifyDevicePanel(){
	    
	}

	
    public Component make()
    {
    	// A null layout means every child is placed with setBounds and nothing resizes with the
    	// window.
    	final JPanel mainPanel = new JPanel(false);
    	mainPanel.setLayout(null);
    	
        final JLabel labelCommPort = new JLabel();
        labelCommPort.setName("labelDeviceClass");
        labelCommPort.setText("Comm Port:");
        labelCommPort.setBounds(10, 120, 104, 14);
        mainPanel.add(labelCommPort);
        
        comboCommPorts = new JComboBox();
        comboCommPorts.setName("comboCommPorts");
        comboCommPorts.setBounds(120, 115, 126, 20);
        
        // The first port list holds physical ports, matching the RS232 interface the form starts
        // on.
        COMHandle comHandle = new COMHandle();
        Vector ComList = comHandle.GetCOMPortsWithoutVirtual();
        
        for(int i =0;i <ComList.size();i++)
        {
            comboCommPorts.addItem(ComList.get(i).toString());
        } 
        
        mainPanel.add(comboCommPorts);
        
        panelScanner = new JPanel();
        panelScanner.setLayout(null);
        panelScanner.setBounds(0, 145, 281, 70);
        panelScanner.setVisible(true);
        mainPanel.add(panelScanner);
        
        final JLabel labelScannerModel = new JLabel();
        labelScannerModel.setBounds(10, 10, 103, 14);
        panelScanner.add(labelScannerModel);
        labelScannerModel.setName("labelDeviceClass");
        labelScannerModel.setText("Scanner Model:");
              
        comboScannerModel = new JComboBox();
        comboScannerModel.setBounds(120, 5, 126, 20);
        panelScanner.add(comboScannerModel);
        comboScannerModel.setName("comboCommPorts");
        
        // The product file is resolved against the working directory, so the process must start
        // where ProductInfo.xml lives.
        final String strCurrentDir = System.getProperty("user.dir");        
        fileName = strCurrentDir+"/ProductInfo.xml";        
		
		XMLReader xmlReader = new XMLReader(fileName);
        Vector v = xmlReader.ListAllProduct();
        for(int i =0;i < v.size(); i++)        
            comboScannerModel.addItem(v.get(i).toString());
        
        // Attached after the model list is filled, so those addItem calls don't fire it while
        // comboScale is still null. Scale options are enabled only for the second listed model
        // (index 1). The product ID is refreshed only for Full Speed USB (interface index 2).
        comboScannerModel.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent event) {
				if(comboInterface.getSelectedIndex() == 2)
				{
				   String strProductName = comboScannerModel.getSelectedItem().toString();
				   XMLReader xmlReader = new XMLReader(fileName);
				   m_productID = xmlReader.GetProductID(strProductName);
				}
				   if(comboScannerModel.getSelectedIndex() == 1)
				   {
					   comboScale.setEnabled(true);
				   }
				   else
				   {
					   comboScale.setEnabled(false);
				   }
			}
		});
        
        
        final JLabel labelScale = new JLabel();
        labelScale.setName("labelDeviceClass");
        labelScale.setText("Scale:");
        labelScale.setBounds(10, 45, 103, 14);
        panelScanner.add(labelScale);
        comboScale = new JComboBox();
        comboScale.setModel(new DefaultComboBoxModel(new String[] {"None", "Single Cable"}));
        comboScale.setName("comboCommPorts");
        comboScale.setEnabled(false);
        comboScale.setBounds(120, 40, 126, 20);
        panelScanner.add(comboScale);

        
        // Takes the scanner panel's bounds so the two panels swap in place; the device class
        // listener shows exactly one of them.
        panelScale = new JPanel();
        panelScale.setLayout(null);
        panelScale.setBounds(panelScanner.getBounds());
        panelScale.setVisible(false);
        mainPanel.add(panelScale);
                  
        final JLabel labelDisplay = new JLabel();
        labelDisplay.setName("labelDeviceClass");
        labelDisplay.setText("Display:");
        labelDisplay.setBounds(10, 8, 104, 14);
        panelScale.add(labelDisplay);
        comboDisplay = new JComboBox();
        comboDisplay.setModel(new DefaultComboBoxModel(new String[] {"Yes", "No"}));
        comboDisplay.setName("comboCommPorts");
        comboDisplay.setBounds(120, 5, 126, 20);
        panelScale.add(comboDisplay);
        
        
        final JLabel labelWeightUnit= new JLabel();
        labelWeightUnit.setName("labelDeviceClass");
        labelWeightUnit.setText("Weight Unit:");
        labelWeightUnit.setBounds(10, 45, 104, 14);
        panelScale.add(labelWeightUnit);      

        comboWeightUnit = new JComboBox();
        comboWeightUnit.setModel(new DefaultComboBoxModel(new String[] {"Pounds", "Kilograms"}));
        comboWeightUnit.setName("comboCommPorts");
        comboWeightUnit.setBounds(120, 40, 126, 20);
        panelScale.add(comboWeightUnit);
        
        
        
        btnSave = new JButton();
        btnSave.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				ModifyEntry();
			}
		});
        btnSave.setText("Save");
        btnSave.setBounds(10, 280, 93, 23);
        mainPanel.add(btnSave);

        
        final JLabel labelUPOSLevel = new JLabel();
        labelUPOSLevel.setName("labelDeviceClass");
        labelUPOSLevel.setText("JPOS Version:");
        labelUPOSLevel.setBounds(11, 239, 103, 14);
        mainPanel.add(labelUPOSLevel);

        combJPosVersion = new JComboBox();
        // Order matters: SetJposVersion maps 1.7, 1.8, 1.9 and 1.10 to indexes 0 to 3.
        combJPosVersion.setModel(new DefaultComboBoxModel(new String[] {"1.7", "1.8", "1.9", "1.10"}));
        combJPosVersion.setActionCommand("");
        combJPosVersion.setBounds(120, 236, 126, 20);
        mainPanel.add(combJPosVersion);
        
        JButton btnProgram = new JButton();
        btnProgram.setText("Program");
        btnProgram.setBounds(216, 280, 93, 23);
        mainPanel.add(btnProgram);
        
        comboInterface = new JComboBox();
        comboInterface.setModel(new DefaultComboBoxModel(new String[] {"RS232", "POS USB", "Full Speed USB"}));
        // The listener doesn't check event.getStateChange, so one selection change runs it for
        // both the deselected and the selected item, refilling the port list each time. RS232
        // lists physical ports and POS USB lists virtual ports. Full Speed USB disables the port
        // combo and looks up the product ID of the current scanner model instead.
        comboInterface.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent event) {
				   if(comboInterface.getSelectedIndex() == 0)
				   {
					   labelCommPort.setText("Comm Port:");
					   comboCommPorts.setEnabled(true);
					   comboCommPorts.removeAllItems();
					   COMHandle comHandle = new COMHandle();
				        Vector ComList = comHandle.GetCOMPortsWithoutVirtual();
				        
				        for(int i = 0; i < ComList.size(); i++)
				        {
				            comboCommPorts.addItem(ComList.get(i).toString());
				        } 					   
					   return;
				   }
				   if(comboInterface.getSelectedIndex() == 1)
				   {
					   labelCommPort.setText("Virtual Port:");
					   comboCommPorts.setEnabled(true);
					   comboCommPorts.removeAllItems();
					   COMHandle comHandle = new COMHandle();
				        Vector VirtualComList = comHandle.GetVirtualCOMPorts();
				        for(int i = 0; i < VirtualComList.size(); i++)
				        {
				            comboCommPorts.addItem(VirtualComList.get(i).toString());
				        }	
				        return;
				   }	
				   // Reached only when neither early return applies, which for the three listed
				   // interfaces means Full Speed USB.
				   String strProductName = comboScannerModel.getSelectedItem().toString();
				   XMLReader xmlReader = new XMLReader(fileName);
				   m_productID = xmlReader.GetProductID(strProductName);
				   comboCommPorts.setEnabled(false);
			}
		});
        comboInterface.setSelectedIndex(0);
        comboInterface.setName("comboCommPorts");
        comboInterface.setBounds(120, 80, 126, 20);
        mainPanel.add(comboInterface);

        final JLabel labelInterface = new JLabel();
        labelInterface.setName("labelDeviceClass");
        labelInterface.setText("Interface:");
        labelInterface.setBounds(10, 85, 104, 14);
        mainPanel.add(labelInterface);

        final JLabel labelDeviceClass = new JLabel();
        labelDeviceClass.setName("labelDeviceClass");
        labelDeviceClass.setText("Device Class:");
        labelDeviceClass.setBounds(10, 50, 104, 14);
        mainPanel.add(labelDeviceClass);

        comboDeviceClass = new JComboBox();
        // Any class other than index 0 is treated as Scale. It shows the scale panel, refills
        // physical ports, and replaces the interface and version models with the single choices
        // RS232 and 1.7. Scanner restores the full lists and selects RS232 again.
        comboDeviceClass.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent event) {
				if(comboDeviceClass.getSelectedIndex() != 0)
				{
					panelScanner.setVisible(false);
					panelScale.setVisible(true);
					comboCommPorts.setEnabled(true);
					comboCommPorts.removeAllItems();
					COMHandle comHandle = new COMHandle();
					Vector ComList = comHandle.GetCOMPortsWithoutVirtual();
				     
				     for(int i =0;i <ComList.size();i++)
				     {
				         comboCommPorts.addItem(ComList.get(i).toString());
				     } 
				     if(comboInterface != null)
				     {
				  	  comboInterface.setModel(new DefaultComboBoxModel(new String[] {"RS232"}));  	  
					  comboInterface.setSelectedIndex(0);
				     }
					  combJPosVersion.setModel(new DefaultComboBoxModel(new String[] {"1.7"}));
					  return;
				}
				else
				{
					panelScanner.setVisible(true);		
					panelScale.setVisible(false);
					if(comboInterface != null)
					{
						comboInterface.setModel(new DefaultComboBoxModel(new String[] {"RS232","POS USB", "Full Speed USB"}));	
						comboInterface.setSelectedIndex(0);
					}
					// and the four versions a scale profile reduced to one
					combJPosVersion.setModel(new DefaultComboBoxModel(new String[] {"1.7", "1.8", "1.9", "1.10"}));
				}
			}
		});
        // The listener is attached before this model is set. Scanner is listed first to match the
        // index 0 tests here and in SetDeviceClass.
        comboDeviceClass.setModel(new DefaultComboBoxModel(new String[] {"Scanner", "Scale"}));
        comboDeviceClass.setName("comboDeviceClass");
        comboDeviceClass.setBounds(120, 45, 126, 20);
        mainPanel.add(comboDeviceClass);

        final JLabel labelProfileName = new JLabel();
        labelProfileName.setName("labelProfileName");
        labelProfileName.setText("Profile Name:");
        labelProfileName.setBounds(10, 15, 104, 14);
        mainPanel.add(labelProfileName);
        
        comboProfile = new JComboBox();
        comboProfile.setActionCommand("");
        comboProfile.setName("comboDeviceClass");
        comboProfile.setBounds(120, 10, 126, 20);
        // The steps run in this order because SetDeviceClass may swap the interface and version
        // models. SetInterface and SetJposVersion then choose within the lists that match the
        // device class.
        comboProfile.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent event) {
				if(!isEmpty)
				{
				SetDeviceClass();
				SetInterface();
				SetJposVersion();
				}
			}
		});
        mainPanel.add(comboProfile);
        
        btnDelete = new JButton();
        btnDelete.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				DeleteEntry();
			}
		});
        btnDelete.setText("Delete");
        btnDelete.setBounds(117, 280, 93, 23);
        mainPanel.add(btnDelete);
        
        // Filling the profile list selects its first name, which fires the profile listener and
        // loads that profile into the form.
        LoadDevices();

        return mainPanel;
    }
    
    
    public void statusUpdateOccurred(StatusUpdateEvent sue) 
    {
        System.out.println("Scale received status update event.");
    }
    
    public void actionPerformed(ActionEvent ae)
    {
    }
    
    /**
     * Rebuilds the profile list from the logical names of registry entries that have a logicalName
     * property. It loads the registry only if it isn't loaded yet. With an empty combo, the first
     * addItem already selects that name and fires the profile listener.
     */
    public void LoadDevices()
	{
		comboProfile.removeAllItems();		
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		if(!registry.isLoaded())
		{
			registry.load();
		}
		
		Enumeration entries = registry.getEntries();
		while (entries.hasMoreElements()) 
	    { 
		   JposEntry entry = (JposEntry)entries.nextElement();
			
		   if(entry.hasPropertyWithName("logicalName"))
		   {
		         comboProfile.addItem(entry.getLogicalName());
		   }
		}
	    if(comboProfile.getItemCount() > 0)      	
	    {
	    	comboProfile.setSelectedIndex(0);
	    }
	}
    
    /**
     * Enables Save and Delete only when at least one profile exists, then finds the entry for the
     * selected name. The class is matched by value: the entry counts as a scanner if any of its
     * properties equals "Scanner", as the deviceCategory written by AddEntry does. Setting the
     * class index fires the device class listener before the scanner or scale fields are filled. A
     * missing entry, or one matching neither value, leaves the form unchanged.
     */
    private void SetDeviceClass()
    {
    	if(comboProfile.getItemCount() <= 0)
    	{
    		btnSave.setEnabled(false);
    		btnDelete.setEnabled(false);
			return;
    	}
    	else 
    	{
    		btnSave.setEnabled(true); 
    		btnDelete.setEnabled(true);
    	}
    	// Loading only when not yet loaded keeps the in-memory changes from AddEntry and
    	// DeleteEntry visible without rereading storage.
    	JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    	if(!registry.isLoaded())
    	{
    		registry.load();
    	}
    	
    	JposEntry entry = registry.getJposEntry(comboProfile.getSelectedItem().toString());
        if(entry != null)
        {
            
        	if(entry.hasPropertyWithValue("Scanner"))
        	{
        		comboDeviceClass.setSelectedIndex(0);
        		SetScannerModelAndScale();
        	}
        	else if(entry.hasPropertyWithValue("Scale"))
        	{
        		comboDeviceClass.setSelectedIndex(1);
        		SetDisplayAndWeightUnit();
        	}
        }
    }
    
    /**
     * Restores the interface from its stored text. Setting the item fires the interface listener,
     * which refills the port list before SetCommPort picks the stored port. Only the scanner
     * branch of AddEntry writes Interface, and the port is restored only when the restored
     * interface is RS232 (index 0).
     */
    private void SetInterface()
    {
    	if(comboProfile.getItemCount() <= 0)
			return;
    	JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    	if(!registry.isLoaded())
    	{
    		registry.load();
    	}
    	
    	JposEntry entry = registry.getJposEntry(comboProfile.getSelectedItem().toString());
	    if(entry != null)
	    {
	        
	    	String prop = (String)entry.getPropertyValue("Interface");
	    	if(prop != null)
	    	{
	    		comboInterface.setSelectedItem(prop);
	    		if(comboInterface.getSelectedIndex() == 0)
	    		{
	    			SetCommPort();
	    		}
	    	}
	    }
    }
    /**
     * Selects the stored portName. The combo isn't editable, so a name missing from the current
     * port list leaves the selection unchanged.
     */
    private void SetCommPort()
    {
    	JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    	if(!registry.isLoaded())
    	{
    		registry.load();
    	}
    	
    	JposEntry entry = registry.getJposEntry(comboProfile.getSelectedItem().toString());
        if(entry != null)
        {
        	
            String prop = (String)entry.getPropertyValue("portName");
        	if(prop != null)
        	{
        		comboCommPorts.setSelectedItem(prop);		
        	}
        }
    }
    
    /**
     * Restores the model and scale option from Model and HasScale. The model is set first because
     * its listener enables or disables the scale combo; the scale index is then set either way.
     * HasScale "0" selects None and any other value selects Single Cable, matching AddEntry, which
     * writes "1" only for an enabled scale other than None.
     */
    private void SetScannerModelAndScale()
    {
    	JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    	if(!registry.isLoaded())
    	{
    		registry.load();
    	}
    	
    	JposEntry entry = registry.getJposEntry(comboProfile.getSelectedItem().toString());
        if(entry != null)
        {
        	
        	String propScannerModel = (String)entry.getPropertyValue("Model");
        	String propHasScale = (String)entry.getPropertyValue("HasScale");
        	if(propScannerModel != null)
        	{
        		comboScannerModel.setSelectedItem(propScannerModel);
        	}
        	if(propHasScale != null)
        	{
        		if(propHasScale.equals("0"))
        		{
        			comboScale.setSelectedIndex(0);
        		}
        		else
        			comboScale.setSelectedIndex(1);
        	}
        }
    }
    /**
     * Reads HasScaleDisplay and UsesKilograms back into the scale panel.
     */
    private void SetDisplayAndWeightUnit()
    {
    	JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    	if(!registry.isLoaded())
    	{
    		registry.load();
    	}
    	
    	JposEntry entry = registry.getJposEntry(comboProfile.getSelectedItem().toString());
        if(entry != null)
        {
        	
        	String propScaleDisplay = (String)entry.getPropertyValue("HasScaleDisplay");
        	String propKilos = (String)entry.getPropertyValue("UsesKilograms");
        	if(propScaleDisplay != null)
        	{
        		// AddEntry stores the display item text itself, so an exact string match
        		// round-trips.
        		comboDisplay.setSelectedItem(propScaleDisplay);
        	}
        	if(propKilos != null)
        	{
        		// "0" maps to Pounds at index 0 and any other value to Kilograms, the pair
        		// AddEntry writes.
        		if(propKilos.equals("0"))
        		{
        			comboWeightUnit.setSelectedIndex(0);
        		}
        		else
        			comboWeightUnit.setSelectedIndex(1);
        	}
        }
    }
    /**
     * Picks the version from the first value among 1.7, 1.8, 1.9 and 1.10 found in any property of
     * the entry. The order of the checks decides the result when several of them match.
     */
    private void SetJposVersion()
    {
    	if(comboProfile.getItemCount() <= 0)
			return;
    	JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    	if(!registry.isLoaded())
    	{
    		registry.load();
    	}
    	
    	JposEntry entry = registry.getJposEntry(comboProfile.getSelectedItem().toString());
	    if(entry != null)
	    {
	        if(entry.hasPropertyWithValue("1.7"))
	        {
	        	combJPosVersion.setSelectedIndex(0);	        	
	        }
	        else if(entry.hasPropertyWithValue("1.8"))
	        {
	        	combJPosVersion.setSelectedIndex(1);	        	
	        }
	        else if(entry.hasPropertyWithValue("1.9"))
	        {
	        	combJPosVersion.setSelectedIndex(2);	        	
	        }
	        else if(entry.hasPropertyWithValue("1.10"))
	        {
	        	combJPosVersion.setSelectedIndex(3);	        	
	        }
	    }
    }
    /**
     * Reloads the registry unconditionally, then appends only the logical names not yet listed,
     * comparing each against every current item. Adding a name clears isEmpty so the profile
     * listener works again, and the first profile is then selected.
     */
    public void refresh()
	{			
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		registry.load();			
		Enumeration entries = registry.getEntries();
		
        while (entries.hasMoreElements()) 
	    { 
		   JposEntry entry = (JposEntry)entries.nextElement();
		
		   if(entry.hasPropertyWithName("logicalName"))
		   { 
			   boolean isListed = false;   
			   for(int i =0;i < comboProfile.getItemCount(); i++)
			   {
				  if(comboProfile.getItemAt(i).equals(entry.getLogicalName()))
				  {
					  isListed = true;
					  break;
				  }
			   }
			   if(!isListed)
			   {
			    isEmpty = false;
			    comboProfile.addItem(entry.getLogicalName());
			   }
		   }
		}
	    if(comboProfile.getItemCount() > 0)      	
	    	comboProfile.setSelectedIndex(0);
	}
    
    /**
     * Saving replaces rather than edits. The entry for the selected name is removed, then AddEntry
     * builds a fresh one from the form under the same logical name and saves the registry. Nothing
     * happens if the selected name has no entry.
     */
    private void ModifyEntry()
    {
    	if(comboProfile.getItemCount() <= 0)
			return;
    	JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    	if(!registry.isLoaded())
    	{
    		registry.load();
    	}
    	
    	JposEntry entry = registry.getJposEntry(comboProfile.getSelectedItem().toString());
	    if(entry != null)
	    {
	    	registry.removeJposEntry(entry);
	    	AddEntry();
	    }
    }
    /**
     * Removes the selected profile from the registry and saves. The name is dropped from the combo
     * only after a successful save.
     */
    private void DeleteEntry()
    {
    	if(comboProfile.getItemCount() <= 0)
			return;
    	JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    	if(!registry.isLoaded())
    	{
    		registry.load();
    	}
    	
    	JposEntry entry = registry.getJposEntry(comboProfile.getSelectedItem().toString());
	    if(entry != null)
	    {
	    	registry.removeJposEntry(entry);	    	
	    	try 
			{
				// A failed save puts the entry back and keeps it in the combo.
				registry.save();
			}
			catch( Exception e )
			{
				registry.addJposEntry(entry);
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error saving the jpos registry", JOptionPane.ERROR_MESSAGE);
				return;
			}
	    	// The flag must be set before the removal. Removing the only item clears the selection
	    	// while the count is still one, and the profile listener would otherwise call toString
	    	// on a null selection.
	    	if(comboProfile.getItemCount() == 1)
	    	{
	    		isEmpty = true;
	    	}
	    	comboProfile.removeItemAt(comboProfile.getSelectedIndex());
	    }
    }
    
    /**
     * Builds a new entry purely from the current form and adds it to the registry before saving.
     * It doesn't load the registry; its only caller, ModifyEntry, does that first. The properties
     * the Set methods read back (Model, HasScale, Interface, portName, HasScaleDisplay,
     * UsesKilograms and the version value) use the strings written here.
     */
    private void AddEntry()
	{
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();

		JposEntry entry = new SimpleEntry();
		
		// logicalName and Model are stored as the selected objects, which are the String items of
		// those combos.
		entry.addProperty("logicalName", comboProfile.getSelectedItem() );
		entry.addProperty("jposVersion", combJPosVersion.getSelectedItem());
		entry.addProperty("deviceCategory", comboDeviceClass.getSelectedItem().toString());
		
		entry.addProperty("vendorName", "Sample Vendor Corp" );
		entry.addProperty("vendorURL", "http://www.vendor.example" );
		entry.addProperty("productURL", "http://www.vendor.example/corporate/products.htm" );
		
		String strDescription = "";
		if(comboDeviceClass.getSelectedItem().toString().equals("Scanner"))
		{
			// The service class depends on version and interface. RS232 and POS USB (index 0 or 1)
			// use the RS232 classes and Full Speed USB uses the FUSB ones. For example, version
			// 1.9 with Full Speed USB at index 2 gives SuperScanFUSBv19.
			entry.addProperty("serviceInstanceFactoryClass", "com.alvono.javapos.so.SuperScannerServiceFactory");
			String strServiceCls = "";
			if(combJPosVersion.getSelectedItem().toString().equals("1.7"))
			{
				if(comboInterface.getSelectedIndex() <=1)
					strServiceCls = "com.alvono.javapos.so.SuperScanRS232v17";
				else
					strServiceCls = "com.alvono.javapos.so.SuperScanFUSBv17";
			}
			else if(combJPosVersion.getSelectedItem().toString().equals("1.8"))
			{
				if(comboInterface.getSelectedIndex() <=1)
					strServiceCls = "com.alvono.javapos.so.SuperScanRS232v18";
				else
					strServiceCls = "com.alvono.javapos.so.SuperScanFUSBv18";
			}
			else if(combJPosVersion.getSelectedItem().toString().equals("1.9"))
			{
				if(comboInterface.getSelectedIndex() <=1)
					strServiceCls = "com.alvono.javapos.so.SuperScanRS232v19";
				else
					strServiceCls = "com.alvono.javapos.so.SuperScanFUSBv19";
			}
			else if(combJPosVersion.getSelectedItem().toString().equals("1.10"))
			{
				if(comboInterface.getSelectedIndex() <=1)
					strServiceCls = "com.alvono.javapos.so.SuperScanRS232v110";
				else
					strServiceCls = "com.alvono.javapos.so.SuperScanFUSBv110";
			}
			entry.addProperty("serviceClass", strServiceCls);
			
			entry.addProperty("productName", comboScannerModel.getSelectedItem().toString());			
			strDescription="Sample Vendor bar code scanner";
			String strHasScale = "0";
			// "1" needs both an enabled scale combo, which the model listener allows only for the
			// second model, and a choice other than None.
			if(comboScale.isEnabled() && comboScale.getSelectedIndex() != 0) 
			strHasScale = "1";
			entry.addProperty("HasScale", strHasScale);
			entry.addProperty("Model",  comboScannerModel.getSelectedItem());
			entry.addProperty("Interface",comboInterface.getSelectedItem().toString());
		}
		else
		{
			entry.addProperty("serviceInstanceFactoryClass", "com.alvono.javapos.so.SuperScaleServiceFactory");
			String strServiceCls = "";
			if(combJPosVersion.getSelectedItem().toString().equals("1.7"))
			{
				strServiceCls = "com.alvono.javapos.so.SuperScale17";
			}
			else if(combJPosVersion.getSelectedItem().toString().equals("1.8"))
			{
				strServiceCls = "com.alvono.javapos.so.SuperScale17";
			}
			else if(combJPosVersion.getSelectedItem().toString().equals("1.9"))
			{
				strServiceCls = "com.alvono.javapos.so.SuperScale17";
			}
			else if(combJPosVersion.getSelectedItem().toString().equals("1.10"))
			{
				strServiceCls = "com.alvono.javapos.so.SuperScale17";
			}
			entry.addProperty("serviceClass", strServiceCls);
			entry.addProperty("productName","MS2020");
			strDescription = "Sample Vendor bar code scanner/scale";	
			// The display is stored as its item text, "Yes" or "No".
			entry.addProperty("HasScaleDisplay",comboDisplay.getSelectedItem().toString() );
			// Pounds is stored as "0" and Kilograms as "1".
			entry.addProperty("UsesKilograms",comboWeightUnit.getSelectedItem().equals("Pounds") ? "0" : "1");
		}
		
		entry.addProperty("productDescription",strDescription);		
		// Serial settings are written for RS232 and POS USB, with fixed values: 9600 baud, 8 data
		// bits, no parity, 1 stop bit, no flow control.
		if(comboInterface.getSelectedIndex() <= 1)
		{
			entry.addProperty( "deviceBus", "RS232" );
			entry.addProperty("portName",comboCommPorts.getSelectedItem());
			entry.addProperty("baudRate","9600");
			entry.addProperty("dataBits","8");
			entry.addProperty("parity","None");
			entry.addProperty("stopBits","1");
			entry.addProperty("flowControl","None");
		}
		else if( comboInterface.getSelectedIndex() == 2)
		{
			// m_productID is set only by the listeners while Full Speed USB is selected, so it
			// reflects the model chosen under that interface.
			entry.addProperty("productID",m_productID);
		}
		registry.addJposEntry(entry);
		try 
		{
			// A failed save is reported in a dialog, and the new entry stays in the registry
			// object.
			registry.save();
		}
		catch( Exception e )
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error saving the jpos registry", JOptionPane.ERROR_MESSAGE);
		}
		
	}
}
