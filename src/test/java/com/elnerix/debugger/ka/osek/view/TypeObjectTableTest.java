/*
 * Tests TypeObjectTable and its model by driving real widgets on one shared Display against the
 * example's TASK service. Widgets are found by child index: the table's children are the sash, the
 * composite of update boxes and rows, and the details composite, and the rows Table's first child
 * is its TableCursor. Events go through notifyListeners, so no OS input is needed. Each send then
 * pumps events and jobs until idle before the test checks texts.
 */
package com.elnerix.debugger.ka.osek.view;

import static com.elnerix.debugger.ka.osek.example.TypeObjectTableExample.setTarget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnerix.debugger.ka.osek.example.TypeObjectTableExample;
import com.elnerix.debugger.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.debugger.ka.osek.orti.model.OrtiImplementation.ImplObjectInfo;
import com.elnerix.debugger.ka.osek.utils.OrtiGlobal.EnumValueShow;

import corba.oseka.EOP_ATTRTYPE;
import corba.oseka.LocalOrtiService;
import corba.oseka.OrtiImplAttr;
import corba.oseka.OrtiImplObject;
import corba.oseka.OrtiObject;
import corba.oseka.OrtiObjectAttribute;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.debug.internal.core.model.CStackFrame;
import org.eclipse.cdt.debug.internal.core.model.CThread;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TypeObjectTableTest
{
	private static Display s_display;
	/**
	 * A field initializer, so each test instance gets a fresh service at stop 0, and types that
	 * one test adds stay out of the others.
	 */
	private LocalOrtiService m_service = TypeObjectTableExample.createTaskService();
	private Shell m_shell;
	private TypeObjectTable m_table;
	private Table m_rows;
	private TableCursor m_cursor;

	@BeforeClass
	public static void startDisplay()
	{
		s_display = new Display();
		// Runs before any table exists, so the table's UI jobs all get this display.
		TypeObjectTableExample.giveDisplayToUIJobs(s_display);
	}

	@Before
	public void openTable()
	{
		m_shell = new Shell(s_display);
		m_shell.setLayout(new FillLayout());
		m_shell.setSize(900, 500);
		m_shell.open();
		m_table = openTable("TASK");
		m_table.SelectObject("MotorTask");
		// Lets the table's jobs finish so that the rows exist before they are looked up.
		runJobs();
		m_rows = (Table) ((Composite) m_table.getChildren()[1]).getChildren()[1];
		m_cursor = (TableCursor) m_rows.getChildren()[0];
	}

	@After
	public void closeShell()
	{
		m_shell.dispose();
	}

	private TypeObjectTable openTable(String implName)
	{
		ImplObjectInfo info = new OrtiImplementation(m_service).GetImplObjectInfo(implName);
		return new TypeObjectTable(m_shell, SWT.NONE, info);
	}

	private static void runJobs()
	{
		long end = System.currentTimeMillis() + 10000;
		// Loops while a job runs or an event was dispatched, so it stops once the job manager is
		// idle and no event waits; the 10 second limit keeps a stuck job from hanging the test.
		while ((!Job.getJobManager().isIdle() || s_display.readAndDispatch()) && System.currentTimeMillis() < end)
			s_display.readAndDispatch();
	}

	private static String texts(Widget[] widgets)
	{
		List<String> texts = new ArrayList<String>();
		for (Widget widget : widgets)
		{
			// Items give their own text; any other widget must be a Button.
			String text = widget instanceof Item ? ((Item) widget).getText() : ((Button) widget).getText();
			texts.add(text);
		}
		return String.join(" ", texts);
	}

	private String row(int index)
	{
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < m_rows.getColumnCount(); i++)
			cells.add(m_rows.getItem(index).getText(i));
		return String.join(" ", cells);
	}

	private static void send(Widget widget, int type, Event event)
	{
		// notifyListeners calls the listeners at once, and runJobs then lets whatever they
		// scheduled finish.
		widget.notifyListeners(type, event);
		runJobs();
	}

	private void moveCursor(int row, int column)
	{
		// setSelection moves the cursor without a Selection event, so one is sent to make the
		// table react.
		m_cursor.setSelection(row, column);
		send(m_cursor, SWT.Selection, new Event());
	}

	private String enabledMenuItems(int row, int column)
	{
		moveCursor(row, column);
		// Sending Show lets the menu's listener enable the items for the cursor's cell; items with
		// empty text are left out.
		send(m_cursor.getMenu(), SWT.Show, new Event());
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : m_cursor.getMenu().getItems())
		{
			if (item.getEnabled() && !item.getText().isEmpty())
				texts.add(item.getText());
		}
		return String.join(", ", texts);
	}

	private void selectMenuItem(String text)
	{
		// Acts on the items as the last Show left them, and sends Selection without checking
		// whether an item is enabled.
		for (MenuItem item : m_cursor.getMenu().getItems())
		{
			if (item.getText().equals(text))
				send(item, SWT.Selection, new Event());
		}
	}

	private StyledText details()
	{
		return (StyledText) ((Composite) m_table.getChildren()[2]).getChildren()[0];
	}

	private void checkRow(int index)
	{
		Event event = new Event();
		// SWT.CHECK marks a click on the row's check box; the item is checked first so that the
		// listener sees the new state.
		event.item = m_rows.getItem(index);
		event.detail = SWT.CHECK;
		m_rows.getItem(index).setChecked(true);
		send(m_rows, SWT.Selection, event);
	}

	private void stopTarget(int stops, Object input)
	{
		setTarget(m_service, stops);
		m_table.setInput(input);
		runJobs();
	}

	@Test
	public void buildsColumnsRowsAndUpdateBoxes()
	{
		assertEquals("Name PRIORITY STATE STACKSIZE ENTRY", texts(m_rows.getColumns()));
		// Rows start sorted by name; at stop 0, CommTask has priority 1, state 1 (READY) and stack
		// 512.
		assertEquals("CommTask 1 READY 512 CanRx", row(0));
		Composite boxes = (Composite) m_rows.getParent().getChildren()[0];
		assertEquals("PRIORITY STATE STACKSIZE", texts(boxes.getChildren()));
		assertEquals("", details().getText());

		m_service.addType(new OrtiImplObject("ISR", new OrtiImplAttr[]{new OrtiImplAttr("VECTOR", EOP_ATTRTYPE.OP_STRING, "Vector", null, null)}),
				new OrtiObject("CanIsr", new OrtiObjectAttribute[]{new OrtiObjectAttribute("VECTOR", EOP_ATTRTYPE.OP_STRING, true, (short) 10, 100, 0, "0x1C")}));
		TypeObjectTable isrTable = openTable("ISR");
		runJobs();
		assertFalse(((Composite) isrTable.getChildren()[1]).getChildren()[0].getVisible());
	}

	@Test
	public void headerClicksSortAndReverse()
	{
		// The sorter starts on Name ascending, so a first click on Name descends.
		send(m_rows.getColumn(0), SWT.Selection, new Event());
		assertEquals("MotorTask IdleTask CommTask", texts(m_rows.getItems()));
		send(m_rows.getColumn(1), SWT.Selection, new Event());
		// PRIORITY is 0, 1 and 2 for IdleTask, CommTask and MotorTask; a second click on the same
		// column reverses the order.
		assertEquals("IdleTask CommTask MotorTask", texts(m_rows.getItems()));
		send(m_rows.getColumn(1), SWT.Selection, new Event());
		assertEquals("MotorTask CommTask IdleTask", texts(m_rows.getItems()));
		send(m_rows.getColumn(4), SWT.Selection, new Event());
		assertEquals("CommTask MotorTask IdleTask", texts(m_rows.getItems()));

		// Objects that both lack the sort attribute compare equal, so they keep their order.
		m_service.addType(new OrtiImplObject("COUNTER", new OrtiImplAttr[]{new OrtiImplAttr("VALUE", EOP_ATTRTYPE.OP_CTYPE, "Ticks", null, null)}),
				new OrtiObject("A", new OrtiObjectAttribute[0]),
				new OrtiObject("B", new OrtiObjectAttribute[]{new OrtiObjectAttribute("VALUE", EOP_ATTRTYPE.OP_CTYPE, false, (short) 10, 200, 0, "Ticks")}),
				new OrtiObject("C", new OrtiObjectAttribute[0]));
		Table counters = (Table) ((Composite) openTable("COUNTER").getChildren()[1]).getChildren()[1];
		runJobs();
		send(counters.getColumn(1), SWT.Selection, new Event());
		// B, the only object with a value, sorts after the two without one.
		assertEquals("A C B", texts(counters.getItems()));
	}

	@Test
	public void cursorShowsObjectOrAttributeDetails()
	{
		moveCursor(0, 0);
		// Column 0 shows the whole object and any other column shows that attribute; row 1 is
		// IdleTask in name order.
		assertEquals("TASK CommTask\n\tPRIORITY = 1\n\tSTATE = READY\n\tSTACKSIZE = 512\n\tENTRY = CanRx", details().getText());
		moveCursor(1, 3);
		assertEquals("IdleTask.STACKSIZE: Stack size in bytes\nType: OP_CTYPE, static\nFormula: OsTaskStack[0]\nValue: 256", details().getText());
	}

	@Test
	public void cellMenuFormatsRefreshesAndToggles()
	{
		enabledMenuItems(0, 1);
		selectMenuItem("Hexadecimal");
		assertEquals("0x1", m_rows.getItem(0).getText(1));
		m_service.setMemory("OsTaskPrio[1]", 26);
		m_service.setMemory("OsTaskPrio[0]", 9);
		// Refresh reads only the cursor's cell, and the base was set on that cell only, so
		// CommTask shows 26 as 0x1A while IdleTask keeps 0 in decimal.
		selectMenuItem("Refresh");
		assertEquals("0x1A", m_rows.getItem(0).getText(1));
		assertEquals("0", m_rows.getItem(1).getText(1));

		moveCursor(0, 2);
		selectMenuItem("Enum as name and number");
		// The enum display holds for the whole column, in each cell's own base, here decimal.
		assertEquals("READY (1) SUSPENDED (0) RUNNING (2)", m_rows.getItem(0).getText(2) + " " + m_rows.getItem(1).getText(2) + " " + m_rows.getItem(2).getText(2));

		selectMenuItem("Toggle update");
		// The first toggle checks CommTask's row, so stop 2 reads its priority 3 and state 3; the
		// unchecked IdleTask stays SUSPENDED.
		stopTarget(2, new CStackFrame());
		assertEquals("CommTask 0x3 WAITING (3) 512 CanRx", row(0));
		assertEquals("SUSPENDED (0)", m_rows.getItem(1).getText(2));
		selectMenuItem("Toggle update");
		stopTarget(3, new CStackFrame());
		// The second toggle switches off only the STATE cell, so priority reads 4 at stop 3 while
		// the state stays WAITING.
		assertEquals("CommTask 0x4 WAITING (3) 512 CanRx", row(0));
	}

	@Test
	public void cellMenuItemsDisabledWhereTheyDoNotApply()
	{
		// The Name column and the string ENTRY column enable nothing, the static STACKSIZE enables
		// only the bases, and the non-static enum STATE enables everything.
		assertEquals("", enabledMenuItems(0, 0));
		assertEquals("", enabledMenuItems(0, 4));
		assertEquals("Decimal, Hexadecimal, Octal, Binary", enabledMenuItems(0, 3));
		assertEquals("Decimal, Hexadecimal, Octal, Binary, Toggle update, Refresh, Enum as name, Enum as number, Enum as name and number",
				enabledMenuItems(0, 2));
	}

	@Test
	public void checkBoxesChooseWhatUpdateReads()
	{
		checkRow(1);
		Button stateBox = (Button) ((Composite) m_rows.getParent().getChildren()[0]).getChildren()[1];
		stateBox.setSelection(false);
		// Unchecking STATE's box takes STATE out of what is read.
		send(stateBox, SWT.Selection, new Event());
		stopTarget(1, new CStackFrame());
		// At stop 1 only IdleTask is read, giving priority 1, but its state stays SUSPENDED and
		// CommTask keeps stop 0's values.
		assertEquals("CommTask 1 READY 512 CanRx", row(0));
		assertEquals("IdleTask 1 SUSPENDED 256 OsIdle", row(1));
	}

	@Test
	public void threadOrStackFrameInputShowsChangedValues()
	{
		checkRow(0);
		moveCursor(0, 1);
		stopTarget(1, "another input");
		// A plain object as input reads nothing, so the priority stays 1 although the memory holds
		// 2.
		assertEquals("1", m_rows.getItem(0).getText(1));
		stopTarget(1, new CThread());
		// A CThread input reads the checked row, and the details of the cursor's cell follow.
		assertEquals("2", m_rows.getItem(0).getText(1));
		assertTrue(details().getText().endsWith("Value: 2"));
		stopTarget(2, new CStackFrame());
		assertEquals("3", m_rows.getItem(0).getText(1));
	}

	@Test
	public void selectObjectByName()
	{
		assertEquals("MotorTask", texts(m_rows.getSelection()));
		m_table.SelectObject("NoSuchTask");
		assertEquals("MotorTask", texts(m_rows.getSelection()));
		m_table.SelectObject("IdleTask");
		assertEquals("IdleTask", texts(m_rows.getSelection()));
	}

	@Test
	public void detailsSelectionReachesTableListeners()
	{
		final List<Event> events = new ArrayList<Event>();
		m_table.addListener(SWT.Selection, events::add);
		moveCursor(0, 0);
		Event key = new Event();
		key.keyCode = SWT.ARROW_RIGHT;
		key.stateMask = SWT.SHIFT;
		// Shift+Right in the details selects their first character, the T of TASK CommTask; the
		// Selection it raises reaches the table's listeners with the table as widget.
		send(details(), SWT.KeyDown, key);
		assertEquals("T", details().getSelectionText());
		assertEquals(m_table, events.get(0).widget);
	}

	@Test
	public void draggingTheSashMovesTheSplit()
	{
		Sash sash = (Sash) m_table.getChildren()[0];
		Event drag = new Event();
		drag.y = 120;
		drag.width = sash.getSize().x;
		drag.height = 3;
		// A drag to y 120 with height 3 gives the rows 120 pixels and starts the details at 123,
		// just under the sash.
		send(sash, SWT.Selection, drag);
		send(sash, SWT.MouseUp, new Event());
		assertEquals(120, m_table.getChildren()[1].getSize().y);
		assertEquals(123, m_table.getChildren()[2].getLocation().y);
	}

	@Test
	public void modelUpdateRules()
	{
		ImplObjectInfo info = m_table.getImplObject();
		OrtiObject idle = info.GetObjects()[0];
		assertEquals("[PRIORITY, STATE, STACKSIZE]", info.getUpdateImplAttributes().toString());
		// ONE reuses the TASK attributes and the same IdleTask object, so both infos write one
		// object; as a lone object, it is updated from the start.
		m_service.addType(new OrtiImplObject("ONE", info.implObject.value.attributesList), idle);
		ImplObjectInfo one = new OrtiImplementation(m_service).GetImplObjectInfo("ONE");
		setTarget(m_service, 1);
		// info has no checked row, so this reads nothing and PRIORITY keeps stop 0's value of 0.
		info.UpdateAttributeValues();
		assertEquals(0, idle.atributes[0].value);
		one.UpdateAttributeValues();
		assertEquals(1, idle.atributes[0].value);

		// A cell switched on by a toggle stops with its row, and starts again with it.
		info.ToggleObjectAttrUpdate(idle, "STATE");
		info.SetUpdateObject("IdleTask", false);
		setTarget(m_service, 2);
		info.UpdateAttributeValues();
		// STATE keeps the 1 from stop 1; once the row is checked again, it reads 2.
		assertEquals(1, idle.atributes[1].value);
		info.SetUpdateObject("IdleTask", true);
		info.UpdateAttributeValues();
		assertEquals(2, idle.atributes[1].value);
	}

	@Test
	public void valueTextInEachBaseAndEnumDisplay()
	{
		ImplObjectInfo info = m_table.getImplObject();
		OrtiObjectAttribute prio = info.GetObjects()[0].atributes[0];
		OrtiObjectAttribute state = info.GetObjects()[0].atributes[1];
		prio.value = 10;
		prio.representBase = 8;
		assertEquals("012", info.GetValueText(prio));
		prio.representBase = 2;
		assertEquals("0b1010", info.GetValueText(prio));
		prio.value = -1;
		prio.representBase = 16;
		assertEquals("0xFFFFFFFF", info.GetValueText(prio));

		state.representBase = 16;
		state.value = 7;
		// 7 is not a STATE number, so even the default name display shows the number.
		assertEquals("0x7", info.GetValueText(state));
		state.value = 3;
		info.GetEnumDisplay().put("STATE", EnumValueShow.NameAndValue);
		assertEquals("WAITING (0x3)", info.GetValueText(state));
		info.GetEnumDisplay().put("STATE", EnumValueShow.Value);
		assertEquals("0x3", info.GetValueText(state));
	}
}
