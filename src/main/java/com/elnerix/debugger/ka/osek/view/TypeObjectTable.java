/*
 * Shows the objects of one ORTI implementation type in a sortable table with one row per object
 * and one column per attribute, above a sash-split details view. The constructor builds the
 * layout, table, cursor and context menu, then schedules a UI job that adds the columns. Column
 * creation and value refresh both run as UIJobs on the display thread. The table cursor picks a
 * cell for the details view and for the menu actions. The attribute check buttons and row check
 * marks tell the ImplObjectInfo which attributes and objects a later update() refreshes, and
 * m_columnsLoaded records whether the columns exist yet.
 */
package com.elnerix.debugger.ka.osek.view;

import com.elnerix.debugger.ka.osek.controller.TypeObjectTableColumnLabelProvider;
import com.elnerix.debugger.ka.osek.controller.TypeObjectTableContentProvider;
import com.elnerix.debugger.ka.osek.orti.model.OrtiImplementation.ImplObjectInfo;
import com.elnerix.debugger.ka.osek.utils.OrtiGlobal.EnumValueShow;
import com.elnerix.debugger.ka.osek.utils.OrtiGlobal.IntBases;
import com.elnerix.debugger.ka.osek.utils.OrtiImageResources;
import com.elnerix.debugger.ka.osek.utils.TypeObjectTableSorter;

import corba.oseka.EOP_ATTRTYPE;
import corba.oseka.OrtiImplAttr;
import corba.oseka.OrtiImplObjectHolder;
import corba.oseka.OrtiObject;
import corba.oseka.OrtiObjectAttribute;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.cdt.debug.internal.core.model.CStackFrame;
import org.eclipse.cdt.debug.internal.core.model.CThread;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.progress.UIJob;

public class TypeObjectTable extends Composite
{
	/**
	 * Starting width for every column; doAddColumns later calls pack(), which resizes each column
	 * to its content.
	 */
	public static final int DEFAULT_COLUMN_WIDTH = 200;

	private TableViewer m_tableViewer;
	private TypeObjectTableSorter m_tableSorter;
	private OrtiItemDetailsView m_description;

	/**
	 * Selects the work a TableJob does in runInUIThread.
	 */
	enum TableJobs 
	{
		CreateView,
		Update
	}
	
	/**
	 * Runs column creation or value refresh on the display thread, because both touch SWT widgets;
	 * system jobs are hidden from the progress UI.
	 */
	class TableJob extends UIJob
	{
		private TableJobs jobType;
		
		public TableJob(String name, TableJobs jobType) 
		{
			super(name);
			this.jobType = jobType;
			setSystem(true);
		}

		/**
		 * Returns OK_STATUS in every case, including when doAddColumns finds no implementation
		 * object.
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) 
		{
			switch(jobType)
			{
			case CreateView:
				doAddColumns();
				break;

			case Update:
				doUpdate();
				break;
				
			default:
				break;				
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Name of the row to highlight. It is kept so SelectObject() can apply it again after the
	 * columns load or the enum display changes.
	 */
	private String m_objectToSelect = "";
	/**
	 * Set to true only after doAddColumns has built the columns. Later CreateView jobs then return
	 * at once, and doUpdate updates rows instead of setting the input.
	 */
	private boolean m_columnsLoaded = false;
	private ImplObjectInfo m_dataProvider;	
	private Menu m_tableItemMenu;
	private TableCursor m_cursor;
	/**
	 * Attribute check buttons built in doAddColumns; the "Toggle update" menu action finds the
	 * matching one by its text.
	 */
	private List<Button> m_checkButtons = new LinkedList<Button>();
	private TypeObjectTableContentProvider m_contentProvider;

	/**
	 * Lays out a top pane (update group plus table) and a bottom details view, split by a sash,
	 * then schedules column creation. The constructor returns before the table has any columns.
	 */
	public TypeObjectTable(Composite parent, int style, ImplObjectInfo implObjInfo)
	{
		super(parent, style);

	    m_dataProvider = implObjInfo;

		setLayout(new FormLayout());

		// The sash starts at 80 percent of the height, and both panes attach to it, so moving it
		// resizes both.
		final Sash sash = new Sash(this, SWT.HORIZONTAL );

		FormData data = new FormData();
		data.top = new FormAttachment(80, 0);
		data.right = new FormAttachment(100, 0);
		data.left = new FormAttachment(0, 0);

		sash.setLayoutData(data);

		// computeSize is overridden to return the pane's current size after layout, not a size
		// computed from the table's rows.
		Composite upSashPane = new Composite(this, SWT.NONE)
		{
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) 
			{
				layout();
			    return getSize();
			}
		};
		data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(sash, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);

		upSashPane.setLayoutData(data);
		GridLayout gridlay = new GridLayout();
		gridlay.marginWidth = 0;
		gridlay.marginHeight = 0;
		gridlay.verticalSpacing = 1;
		gridlay.horizontalSpacing = 1;
		
		upSashPane.setLayout(gridlay);
		upSashPane.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		// Must be created before the table, because doAddColumns finds this group as child 0 of
		// the table's parent.
		Group selcolPane = new Group(upSashPane, SWT.SHADOW_IN);
		selcolPane.setText("Update attributes");

		selcolPane.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		RowLayout rowlay = new RowLayout(SWT.HORIZONTAL);
		rowlay.wrap = true;
		rowlay.pack = true;
		rowlay.marginHeight = 0;
		rowlay.marginTop = 0;
		rowlay.marginBottom = 0;
		rowlay.marginWidth = 0;
		
		selcolPane.setLayout(rowlay);
		selcolPane.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		CreateTable(upSashPane, implObjInfo);
		m_description = new OrtiItemDetailsView(this, SWT.NULL, implObjInfo);
		data = new FormData();
		data.top = new FormAttachment(sash, 0);
		data.bottom = new FormAttachment(100, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		m_description.setLayoutData(data);
		m_description.setBackground(sash.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		// Selection events from the details view are re-sent from this composite, so listeners
		// added to the table composite receive them.
		m_description.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) 
			{
				TypeObjectTable.this.notifyListeners(SWT.Selection, event);
			}
		});
				
		m_description.setText("Please wait while loading objects...");
		addColumns();

		sash.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The sash is pinned at the dragged pixel offset with a 3-pixel height; the panes
				// are relaid out in mouseUp.
				sash.setBounds(e.x, e.y, e.width, e.height);
				FormData formData = new FormData();
				formData.top = new FormAttachment(0, e.y);
				formData.left = new FormAttachment(0, 0);
				formData.right = new FormAttachment(100, 0);
				formData.height = 3;
				sash.setLayoutData(formData);
			}

		});

		sash.addMouseListener(new MouseListener()
		{
			
			public void mouseUp(MouseEvent e) 
			{
				sash.getParent().layout();
			}
			
			public void mouseDown(MouseEvent e) 
			{
			}
			
			public void mouseDoubleClick(MouseEvent e) 
			{
			}
		});
		
		sash.pack();
	}
	
	/**
	 * Builds the viewer, sorter, content provider, cell cursor and context menu. Rows get check
	 * boxes only when there is more than one object, e.g. 2 objects give checkable rows and 1
	 * object gives none.
	 */
	private void CreateTable(Composite parent, ImplObjectInfo implObjInfo)
	{
		int style = SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;
		if (implObjInfo.GetObjects() != null && implObjInfo.GetObjects().length > 1)
			style |= SWT.CHECK;
		
		m_tableViewer = new TableViewer(parent, style);
		m_tableSorter = new TypeObjectTableSorter(implObjInfo); 
		m_tableViewer.setSorter(m_tableSorter);
		final Table table = m_tableViewer.getTable();
		table.setLinesVisible(true);

		GridData grlay = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		table.setLayoutData(grlay);
		table.setHeaderVisible(true);

		table.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ImplObjectInfo info = m_contentProvider.getImplObjectInfo(); 
				if (e.detail == SWT.CHECK)
				{
					// The row text, meaning the first column's object name, is the key for marking
					// that object for update.
					info.SetUpdateObject(((TableItem) e.item).getText(), ((TableItem) e.item).getChecked());
				}
			}
		});


		m_contentProvider = new TypeObjectTableContentProvider(implObjInfo);
		m_tableViewer.setContentProvider(m_contentProvider);

		// The cursor tracks a single cell. Its selection fills the details view, and the context
		// menu hangs on it so every menu action works on the cursor's cell.
		m_cursor = new TableCursor(table, SWT.NONE);
		m_cursor.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		m_cursor.setForeground(getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		m_cursor.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (e.widget instanceof TableCursor)
					ShowDetailsOnSelectedItem(((TableCursor) e.widget));
			}
		});
		m_cursor.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		m_tableItemMenu = new Menu(m_cursor);		
		m_cursor.setMenu(m_tableItemMenu);
		
	    // One radio item per IntBases value. The enum is stored as item data so handleShowMenu can
	    // tick the base the attribute currently uses.
	    for (IntBases base : IntBases.values()) 
	    {
	    	final MenuItem item = new MenuItem(m_tableItemMenu, SWT.RADIO);
	    	item.setText(base.name());
	    	item.setData(base);
	    	item.addSelectionListener(new SelectionAdapter()
	    	{
	    		@Override
	    		public void widgetSelected(SelectionEvent e)
	    		{
	    			MenuItem item = (MenuItem) e.widget;
		   			handleIntFormatMenuItemSelect(((IntBases)item.getData()).getBase());
	    		}
	    	});
	    }
	    new MenuItem(m_tableItemMenu, SWT.SEPARATOR);
    	// Toggles updating of the cursor attribute for the cursor row's object. It then sets the
    	// row check and the attribute button with the same name to selected.
    	final MenuItem updateitem = new MenuItem(m_tableItemMenu, SWT.CHECK);
    	updateitem.setText("Toggle update");
    	updateitem.addSelectionListener(new SelectionAdapter()
    	{
    		@Override
    		public void widgetSelected(SelectionEvent e)
    		{
    			OrtiObjectAttribute attr = getSelectedAttribute();
    			if (attr != null)
    			{
	    			TableItem ti = m_cursor.getRow();
    				OrtiObject obj = (OrtiObject) ti.getData();
    				m_dataProvider.ToggleObjectAttrUpdate(obj, attr.implAttributeName);
    				ti.setChecked(true);
    				for (Button btn : m_checkButtons)
    				{
    					if (btn.getText().equals(attr.implAttributeName))
    					{
    						btn.setSelection(true);
    						break;
    					}
    				}
    			}
    		}
    	});
    	
    	final MenuItem refreshitem = new MenuItem(m_tableItemMenu, SWT.PUSH);    	
    	refreshitem.setText("Refresh");
    	refreshitem.addSelectionListener(new SelectionAdapter()
    	{
    		@Override
    		public void widgetSelected(SelectionEvent e)
    		{
    			refreshSelectedItem();
    		}
    	});
		
	    new MenuItem(m_tableItemMenu, SWT.SEPARATOR);
	    
	    // One radio item per EnumValueShow. Choosing one stores the mode under the cursor column's
	    // header text, redraws that column for all objects, refreshes the details view and
	    // re-applies the row selection.
	    for (EnumValueShow eShow : EnumValueShow.values()) 
	    {
	    	final MenuItem mitem = new MenuItem(m_tableItemMenu, SWT.RADIO);	    	
	    	mitem.setText(eShow.label);
	    	mitem.setData(eShow);
	    	mitem.addSelectionListener(new SelectionAdapter()
	    	{
	    		@Override
	    		public void widgetSelected(SelectionEvent e)
	    		{
		    		TableColumn tc = m_tableViewer.getTable().getColumn(m_cursor.getColumn());	    			
		    		if (tc != null)
		    		{
		    			String text = tc.getText();
		    			m_dataProvider.GetEnumDisplay().put(text, (EnumValueShow) mitem.getData());
			    		m_tableViewer.update(m_dataProvider.GetObjects(), new String[]{text});
			    		ShowDetailsOnSelectedItem(m_cursor);
			    		SelectObject();
			    		m_cursor.redraw();
		    		}	    				
	    		}
	    	});
	    }
		// Enablement and radio state are recomputed each time the menu opens, so they follow the
		// cell under the cursor.
		m_tableItemMenu.addListener(SWT.Show, new Listener(){

			public void handleEvent(Event event) 
			{
				handleShowMenu();
			}
		});
	}
	
    /**
     * Finds the attribute of the cursor row's object whose implAttributeName equals the cursor
     * column's header; the first match wins. Returns null when there is no row, when the cursor is
     * on the Name column, when the row has no data or when nothing matches.
     */
    private OrtiObjectAttribute getSelectedAttribute()
    {
    	OrtiObjectAttribute retObj = null;
		TableItem ti = m_cursor.getRow();
		if (ti != null)
		{
			int col_index = m_cursor.getColumn();
			TableColumn tcol = m_tableViewer.getTable().getColumn(col_index);
			if (tcol != null)
			{
				String colName = tcol.getText();
				if (!colName.equals("Name"))
				{
					OrtiObject obj = (OrtiObject) ti.getData();
					if (obj != null)
					{
						for (OrtiObjectAttribute attr : obj.atributes)
						{
							if (attr.implAttributeName.equals(colName))
							{
								retObj = attr;
								break;
							}

						}
					}
				}
			}
		}    	
		return retObj;
    }

    /**
     * Sets up each menu item for the cursor cell. Every item is disabled when there is no
     * attribute or the attribute is a string. "Toggle update" and "Refresh" are also disabled for
     * static attributes, and the enum items for non-enum attributes. Example: on an enum attribute
     * with representBase 16, all items are enabled and the base item whose getBase() is 16 is
     * selected.
     */
    private void handleShowMenu()
    {
    	OrtiObjectAttribute attr = getSelectedAttribute();
	    boolean disable = true;
	    
	    IntBases base = IntBases.Decimal;
	    
	    String itemText = "";
	    for (MenuItem item : m_tableItemMenu.getItems()) 
	    {
	    	itemText = item.getText();
	    	
	    	disable = ((attr == null)
	    			   || (attr.type.equals(EOP_ATTRTYPE.OP_STRING)));
    		// This reads as ((Toggle or Refresh) && attr != null) ? attr.isStatic : false, so the
    		// static flag only affects those two items.
    		if ((itemText.equals("Toggle update") || itemText.equals("Refresh")) && attr != null ? attr.isStatic : false )		
    			disable = true;
    		
	    	Object data = item.getData();
	    	if (data != null && attr != null)
	    	{
	    		if (data instanceof IntBases)
	    		{
	    			base = (IntBases)data;
		    		item.setSelection(attr.representBase == base.getBase());
	    		}
	    		else if (data instanceof EnumValueShow)
	    		{
	    			if (attr.type != EOP_ATTRTYPE.OP_ENUM)
	    				disable = true;
	    		}
	    	}	    
    		item.setEnabled(!disable);
	    }    
    }
    
    /**
     * Stores the chosen base in the cursor attribute, narrowed to short. It then redraws only that
     * cell and shows the attribute in the details view.
     */
    private void handleIntFormatMenuItemSelect(int base)
    {
    	OrtiObjectAttribute attr = getSelectedAttribute();
    	if (attr != null)
    	{
    		attr.representBase = (short) base;
			OrtiObject obj = (OrtiObject) m_cursor.getRow().getData();
			if (obj != null)
			{
				m_tableViewer.update(obj, new String[]{attr.implAttributeName});
				m_cursor.redraw();
				m_description.showOrtiObjectAttribute(obj, attr.implAttributeName);
			}
    	}
    }
    
	/**
	 * On the Name column this shows the whole object; on an attribute column it shows that
	 * attribute, using the OrtiImplAttr that doAddColumns stored as column data. On any other cell
	 * it does nothing.
	 */
	private void ShowDetailsOnSelectedItem(TableCursor tc)
	{
		TableColumn tcol = m_tableViewer.getTable().getColumn(tc.getColumn());
		TableItem titem = tc.getRow();
		if (titem != null)
		{
			Object dataObj = titem.getData();
			if (dataObj != null && dataObj instanceof OrtiObject)
			{
				OrtiObject obj = (OrtiObject) dataObj;
				if ("Name".equals(tcol.getText()))
				{
					m_description.showOrtiObject(obj);
				}
				else if (tcol.getData() instanceof OrtiImplAttr)
				{
					OrtiImplAttr attr = (OrtiImplAttr) tcol.getData();
					m_description.showOrtiObjectAttribute(obj, attr.name);
				}
			}
		}
	}

	public Color getDefaultTableColor()
	{
		return m_tableViewer.getTable().getBackground();
	}
	
	public ImplObjectInfo getImplObject()
	{		
		return m_dataProvider; 
	}
	
	public boolean isColumnSetLoaded()
	{
		return m_columnsLoaded;
	}
	
	/**
	 * Safe to call more than once, because doAddColumns returns early once m_columnsLoaded is set.
	 */
	public void addColumns()
	{
		UIJob job = new TableJob("Create view for " 
				+ m_dataProvider.implObject.value.name, TableJobs.CreateView);
		job.setSystem(true);
		job.schedule();
	}
	
	/**
	 * Re-reads one attribute id from the target, then redraws only the cursor row for that
	 * attribute's column.
	 */
	private void refreshSelectedItem() 
	{
		OrtiObjectAttribute attr = getSelectedAttribute();
		if (attr != null)
		{
			Object elem = m_cursor.getRow().getData();
			if (elem != null)
			{
				doRefreshAttributes(new Object[]{elem}, new String[]{attr.implAttributeName}, new int[]{attr.attrID});
			}
		}
	}

	/**
	 * Fetches values for the given ids first, then redraws each element for the given property
	 * names, so the labels read the new values.
	 */
	private void doRefreshAttributes(Object[] elements,
			String[] properties,
			int[] attrIDList)
	{
		m_dataProvider.UpdateAttributeValues(attrIDList); 	
		for (Object obj : elements)
			m_tableViewer.update(obj, properties);
	}
	
	/**
	 * Adds a Name column, then one column per entry of attributesList in list order. Each column
	 * has a label provider and a sort listener keyed by its name, and each non-string attribute
	 * also gets a selected check button. If the implementation object or its value is null, it
	 * shows a red failure message and leaves m_columnsLoaded false, so a later CreateView job
	 * tries again.
	 */
	private void doAddColumns()
	{
		if (m_columnsLoaded)
			return;

		Button attrCheck = null;
		AttrCheckBoxSelection selListener = new AttrCheckBoxSelection();

		TableColumn tblcol = null;

		OrtiImplObjectHolder implObjH = m_contentProvider.getImplObjectInfo().implObject;
		Table table = m_tableViewer.getTable();
		// Relies on the "Update attributes" group having been created first in the table's parent.
		Composite selcolpane = (Composite) table.getParent().getChildren()[0];

		if (implObjH != null && implObjH.value != null)
		{
			ImplObjectInfo info = m_contentProvider.getImplObjectInfo();

			TableViewerColumn tvcn = new TableViewerColumn(m_tableViewer, SWT.LEFT);
			tvcn.setLabelProvider(new TypeObjectTableColumnLabelProvider(this, "Name"));
			tblcol = tvcn.getColumn();
			tblcol.setText("Name");
			tblcol.setResizable(true);
			tblcol.setToolTipText("Object name");
			tblcol.setWidth(DEFAULT_COLUMN_WIDTH);
			tblcol.addSelectionListener(new ColumnSelection("Name"));

			String toolTip = "";
			Image img = null;

			for (OrtiImplAttr attr : implObjH.value.attributesList)
			{
				// String attributes are left-aligned and other types right-aligned, for both the
				// header and the cells.
				int style = (attr.type == EOP_ATTRTYPE.OP_STRING)
						? SWT.LEFT : SWT.RIGHT;

					TableViewerColumn tvc = new TableViewerColumn(m_tableViewer, style);
	   				tvc.setLabelProvider(new TypeObjectTableColumnLabelProvider(this, attr.name));
	   				tblcol = tvc.getColumn();
	   				tblcol.setText(attr.name);
	   				tblcol.setResizable(true);
	   				toolTip = info.GetImplAttrDescription(attr.name);
	   				tblcol.setToolTipText(toolTip);
	   				tblcol.setWidth(DEFAULT_COLUMN_WIDTH);
	   				tblcol.addSelectionListener(new ColumnSelection(attr.name));
	   				tblcol.setData(attr);
	   				tblcol.setMoveable(true);
	   				tblcol.setAlignment(style);
	
	   				// column icon by attribute type value; other values keep the previous icon
	   				switch(attr.type.value())
	   				{
		   				case 0:		img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OrtiCtype); break;
		   				case 1:		img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OrtiEnum); break;
		   				case 2:		img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OrtiString); break;
		   				default:	break;
	   				}
	
	   				if (img != null)
	   				{
	   					// The icon gets the table's background colour so it blends into the
	   					// header.
	   					Color bkgImg = tvcn.getViewer().getControl().getBackground();
	   					img.setBackground(bkgImg);
	   					tblcol.setImage(img);
	   				}

	   				// String attributes get no update check button, matching the menu, which
	   				// disables update actions for strings.
	   				if (!attr.type.equals(EOP_ATTRTYPE.OP_STRING))
	   				{
	   					attrCheck = new Button(selcolpane, SWT.CHECK);
	   					attrCheck.setText(attr.name);
	   					attrCheck.setSelection(true);
	   					attrCheck.addSelectionListener(selListener);
	   					attrCheck.setToolTipText(toolTip);
	   					attrCheck.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
	   					m_checkButtons.add(attrCheck);
	   				}
			}
			
			m_columnsLoaded = true;
			// The input is set only after every column exists. The columns are then packed so
			// their widths fit the loaded rows.
			m_tableViewer.setInput(info);
			
			for (TableColumn tc : m_tableViewer.getTable().getColumns())
			{
				tc.pack();
			}
			
			m_description.setText("");
			
			// attrCheck holds the last button created; null means every attribute is a string or
			// the list is empty, so the empty group is hidden.
			if (attrCheck == null)
			{
				selcolpane.setVisible(false);
			}
		}
		else
		{
			m_description.setText("Loading objects failed!", getDisplay().getSystemColor(SWT.COLOR_RED));
		}
		
		// Runs on success and on failure; pack() resizes the top pane around the new columns and
		// buttons.
		SelectObject();
		selcolpane.getParent().pack();
	}
	
	/**
	 * Sorts by the column's attribute name. Clicking the current sort column reverses the
	 * direction, and any other column starts at SWT.DOWN; refresh(true) then re-sorts and redraws
	 * the labels.
	 */
	class ColumnSelection extends SelectionAdapter 
	{
		private String implAttrName = "Name"; 
		public ColumnSelection(String attrName)
		{
			implAttrName = attrName;
		}
		@Override
		public void widgetSelected(SelectionEvent e)
		{
			if (e.widget instanceof TableColumn)
			{
				m_tableSorter.setColumn(implAttrName);
				int dir = m_tableViewer.getTable().getSortDirection();
				if (m_tableViewer.getTable().getSortColumn() == e.widget) {
					dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
				} else {
					dir = SWT.DOWN;
				}
				m_tableViewer.getTable().setSortDirection(dir);
				m_tableViewer.getTable().setSortColumn((TableColumn) e.widget);
				m_tableViewer.refresh(true);
			}
		}
	}

	/**
	 * The button text is the attribute name, and its selection state decides whether update()
	 * refreshes that attribute.
	 */
	class AttrCheckBoxSelection extends SelectionAdapter
	{
		@Override
		public void widgetSelected(SelectionEvent e)
		{
			if (e.widget instanceof Button)
			{
				boolean selection = ((Button) e.widget).getSelection();
				ImplObjectInfo implInfo = m_contentProvider.getImplObjectInfo();
				if (implInfo != null)
				{
					String implAttr = ((Button) e.widget).getText(); 
					implInfo.SetUpdateImplAttribute(implAttr, selection);      						
				}
			}
		}
	}

	/**
	 * Before the columns exist, this only sets the input. Afterwards it redraws the given columns
	 * for the objects marked for update, but only when the row count equals the object count and
	 * an input is set. For example, 5 rows against 6 objects updates no rows. The details view and
	 * cursor are refreshed in either case.
	 */
	private void doUpdate(String[] columns)
	{
		if (!m_columnsLoaded)
		{  	
			m_tableViewer.setInput(m_contentProvider.getImplObjectInfo());
		}
		else 
		{
			int icount = m_tableViewer.getTable().getItemCount();  					
			ImplObjectInfo info = m_contentProvider.getImplObjectInfo();
			if (info != null
					&& icount == info.GetObjects().length
					&& m_tableViewer.getInput() != null)
			{
				for (Object obj : info.GetUpdateObjects()) 
				{
					m_tableViewer.update(obj, columns);
				}
			}
			ShowDetailsOnSelectedItem(m_cursor);
			m_cursor.redraw();
		}
	}
	
	private void doUpdate()
	{
		ImplObjectInfo info = m_contentProvider.getImplObjectInfo();
		if (info != null)
		{
			// The attribute names are copied before the values are fetched, so the fetch and the
			// redraw use the same set.
			String[] properties = info.getUpdateImplAttributes().toArray(new String[0]);
			
			info.UpdateAttributeValues();

			doUpdate(properties);
		}
	}
	
	/**
	 * Schedules an Update job; the job name uses implObject.value.name.
	 */
	public void update()
	{
		TableJob job = new TableJob("Update " 
				+ m_dataProvider.implObject.value.name
				+ " view", TableJobs.Update);

		job.schedule();
	}
	
	/**
	 * Only a debug thread or stack frame input triggers a refresh; any other input is ignored.
	 */
	public void setInput(Object input)
	{    	
		if (input instanceof CThread || input instanceof CStackFrame)
		{
			update();
		}
	}

	public void SelectObject(String objectName)
	{
		m_objectToSelect = objectName;
		SelectObject();
	}
	
	/**
	 * Checks every row against m_objectToSelect. setSelection replaces the selection, so if
	 * several rows match, the last one stays selected.
	 */
	protected void SelectObject()
	{
		for (TableItem item : m_tableViewer.getTable().getItems())
		{
			if (item.getText().equals(m_objectToSelect))
			{
				m_tableViewer.getTable().setSelection(item);
			}
		}	
	}
}
