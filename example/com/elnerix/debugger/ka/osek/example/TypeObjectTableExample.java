/*
 * Runs a TASK object table in a plain SWT window, without the workbench. main gives its Display to
 * every UI job through a job listener. It fills a local ORTI service with three tasks and the
 * memory of stop 0, and opens a TypeObjectTable on the TASK type. Each button press writes the
 * memory of the next stop, then hands the table a new stack frame as input. TypeObjectTableTest
 * reuses createTaskService, setTarget and giveDisplayToUIJobs.
 */
package com.elnerix.debugger.ka.osek.example;

import com.elnerix.debugger.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.debugger.ka.osek.orti.model.OrtiImplementation.ImplObjectInfo;
import com.elnerix.debugger.ka.osek.view.TypeObjectTable;

import corba.oseka.EOP_ATTRTYPE;
import corba.oseka.LocalOrtiService;
import corba.oseka.OrtiImplAttr;
import corba.oseka.OrtiImplObject;
import corba.oseka.OrtiObject;
import corba.oseka.OrtiObjectAttribute;

import org.eclipse.cdt.debug.internal.core.model.CStackFrame;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * Does the host's part for a TypeObjectTable: the display that the workbench would give UI jobs,
 * the debugger's ORTI service (its stand-in) with three tasks, and the debugger stopping.
 */
public class TypeObjectTableExample
{
	/**
	 * Index i of a name is the i in its formulas and attribute IDs, and ENTRIES[i] is its entry,
	 * so both arrays need the same length.
	 */
	public static final String[] TASKS = {"IdleTask", "CommTask", "MotorTask"};
	private static final String[] ENTRIES = {"OsIdle", "CanRx", "MotorIsr"};
	/**
	 * Starts at 0, the stop that createTaskService writes, so the first press writes stop 1.
	 */
	private static int s_stops = 0;

	public static void main(String[] args)
	{
		Display display = new Display();
		// Must come before the table is built, because the listener only sees jobs scheduled after
		// it is added.
		giveDisplayToUIJobs(display);
		final LocalOrtiService service = createTaskService();
		Shell shell = new Shell(display);
		shell.setText("ORTI tasks");
		shell.setLayout(new GridLayout());

		ImplObjectInfo info = new OrtiImplementation(service).GetImplObjectInfo("TASK");
		final TypeObjectTable table = new TypeObjectTable(shell, SWT.NONE, info);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.SelectObject("CommTask");

		Button stop = new Button(shell, SWT.PUSH);
		stop.setText("Target stopped");
		stop.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The memory is written before setInput, so what the table reads for the new input
				// is this stop's memory.
				setTarget(service, ++s_stops);
				table.setInput(new CStackFrame());
			}
		});

		shell.setSize(900, 500);
		shell.open();
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	public static void giveDisplayToUIJobs(final Display display)
	{
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter()
		{
			@Override
			public void scheduled(IJobChangeEvent event)
			{
				// The display is set when the job is scheduled, before it runs; the listener is
				// never removed, so it serves every later UIJob.
				if (event.getJob() instanceof UIJob)
					((UIJob) event.getJob()).setDisplay(display);
			}
		});
	}

	/**
	 * A TASK type with a priority, a state, a static stack size and an entry function.
	 */
	public static LocalOrtiService createTaskService()
	{
		LocalOrtiService service = new LocalOrtiService();
		OrtiImplAttr[] attrs = {
			new OrtiImplAttr("PRIORITY", EOP_ATTRTYPE.OP_CTYPE, "Current priority", null, null),
			new OrtiImplAttr("STATE", EOP_ATTRTYPE.OP_ENUM, "Task state",
					new String[]{"SUSPENDED", "READY", "RUNNING", "WAITING"}, new int[]{0, 1, 2, 3}),
			new OrtiImplAttr("STACKSIZE", EOP_ATTRTYPE.OP_CTYPE, "Stack size in bytes", null, null),
			new OrtiImplAttr("ENTRY", EOP_ATTRTYPE.OP_STRING, "Entry function", null, null)};
		OrtiObject[] objects = new OrtiObject[TASKS.length];
		for (int i = 0; i < TASKS.length; i++)
		{
			// IDs are i * 10 plus the attribute's place, so MotorTask's STATE is 21; they stay
			// unique while a task has at most ten attributes. UpdateAttributeValues never reads
			// the static STACKSIZE and ENTRY again.
			objects[i] = new OrtiObject(TASKS[i], new OrtiObjectAttribute[]{
				new OrtiObjectAttribute("PRIORITY", EOP_ATTRTYPE.OP_CTYPE, false, (short) 10, i * 10, 0, "OsTaskPrio[" + i + "]"),
				new OrtiObjectAttribute("STATE", EOP_ATTRTYPE.OP_ENUM, false, (short) 10, i * 10 + 1, 0, "OsTaskState[" + i + "]"),
				new OrtiObjectAttribute("STACKSIZE", EOP_ATTRTYPE.OP_CTYPE, true, (short) 10, i * 10 + 2, 0, "OsTaskStack[" + i + "]"),
				new OrtiObjectAttribute("ENTRY", EOP_ATTRTYPE.OP_STRING, true, (short) 10, i * 10 + 3, 0, ENTRIES[i])});
		}
		service.addType(new OrtiImplObject("TASK", attrs), objects);
		setTarget(service, 0);
		return service;
	}

	/**
	 * The target's memory after the given number of stops.
	 */
	public static void setTarget(LocalOrtiService service, int stops)
	{
		// With stops = 2, CommTask (i = 1) gets priority 3, state 3 (WAITING) and stack 514; the %
		// 4 keeps the state among the four enum numbers.
		for (int i = 0; i < TASKS.length; i++)
		{
			service.setMemory("OsTaskPrio[" + i + "]", i + stops);
			service.setMemory("OsTaskState[" + i + "]", (i + stops) % 4);
			service.setMemory("OsTaskStack[" + i + "]", (256 << i) + stops);
		}
	}
}
