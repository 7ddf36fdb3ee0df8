/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package org.wellquite.kenya.stackMachine;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;

import org.wellquite.kenya.stackMachine.Value.Cell;
import org.wellquite.kenya.stackMachine.scope.IMethodScope;
import org.wellquite.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * The variables of one active function call, in the blocks that are open, and the scope of the
 * call that made it.
 */
public class MethodScope implements IMethodScope {
	private final IInterpretedMethod fMethod;
	private final MethodScope fCaller;
	/** the variables' internal names, Kenya names and Cells, in order of declaration */
	private final ArrayList fInternalNames = new ArrayList();
	private final ArrayList fNames = new ArrayList();
	private final ArrayList fCells = new ArrayList();
	/** the number of variables when each open block began, innermost first */
	private final LinkedList fBlocks = new LinkedList();

	MethodScope(final String name, MethodScope caller) {
		fMethod = new IInterpretedMethod() {
			public String getName() {
				return name;
			}
		};
		fCaller = caller;
	}

	public IInterpretedMethod getCurrentMethod() {
		return fMethod;
	}

	/** the scope of the calling function, or null for main's */
	public MethodScope getCaller() {
		return fCaller;
	}

	/** the variables as Map.Entry objects: internal name to Value */
	public synchronized Object[] getVariables() {
		Object[] entries = new Object[fCells.size()];
		for (int i = 0; i < entries.length; i++) {
			Cell cell = (Cell) fCells.get(i);
			entries[i] = new AbstractMap.SimpleImmutableEntry(fInternalNames.get(i), new Value(cell.fType, cell.fValue));
		}
		return entries;
	}

	synchronized void declare(String internalName, String name, Cell cell) {
		fInternalNames.add(internalName);
		fNames.add(name);
		fCells.add(cell);
	}

	/** the innermost variable of that name, or null */
	Cell find(String name) {
		int i = fNames.lastIndexOf(name);
		return i < 0 ? null : (Cell) fCells.get(i);
	}

	void enterBlock() {
		fBlocks.addFirst(Integer.valueOf(fCells.size()));
	}

	/** Forgets the variables declared since the matching enterBlock. */
	synchronized void leaveBlock() {
		int size = ((Integer) fBlocks.removeFirst()).intValue();
		fInternalNames.subList(size, fInternalNames.size()).clear();
		fNames.subList(size, fNames.size()).clear();
		fCells.subList(size, fCells.size()).clear();
	}
}
