/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package org.wellquite.kenya.stackMachine;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.wellquite.kenya.stackMachine.types.interfaces.IType;

/**
 * A value of the running program with the name of its type. The stack machine keeps an int as an
 * Integer, a double as a Double, a char as a Character, a boolean as a Boolean, a String as itself,
 * an enum constant as its name, an array as a Cell[] and a class instance as an Instance. Two
 * values are equal when their types are and their contents are (arrays and instances: the same
 * object).
 */
public class Value implements IType {
	private final String fType;
	private final Object fValue;

	public Value(String type, Object value) {
		fType = type;
		fValue = value;
	}

	public String getName() {
		return fType;
	}

	public Map getChildren() {
		Map children = new LinkedHashMap();
		if (fValue instanceof Cell[]) {
			Cell[] cells = (Cell[]) fValue;
			for (int i = 0; i < cells.length; i++) {
				children.put("[" + i + "]", new Value(cells[i].fType, cells[i].fValue));
			}
		} else if (fValue instanceof Instance) {
			for (Iterator it = ((Instance) fValue).fFields.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				Cell cell = (Cell) e.getValue();
				children.put(e.getKey(), new Value(cell.fType, cell.fValue));
			}
		}
		return children;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Value))
			return false;
		Value v = (Value) o;
		return fType.equals(v.fType) && (fValue == null ? v.fValue == null : fValue.equals(v.fValue));
	}

	public int hashCode() {
		return fType.hashCode() ^ (fValue == null ? 0 : fValue.hashCode());
	}

	/** the value's text: 5, 2.5, 'c', "hi", true, A, null; [1, 2] for an array, {x=1, y=2} for an instance */
	public String toString() {
		if (fValue instanceof Cell[]) {
			return getChildren().values().toString();
		} else if (fValue instanceof Instance) {
			return getChildren().toString();
		} else if (fValue instanceof String && fType.equals("String")) {
			return "\"" + fValue + "\"";
		} else if (fValue instanceof Character) {
			return "'" + fValue + "'";
		}
		return String.valueOf(fValue);
	}

	/** A place that holds a value of a declared type: a variable, constant, field or array slot. */
	static class Cell {
		final String fType;
		Object fValue;

		Cell(String type, Object value) {
			fType = type;
			set(value);
		}

		/** Stores the value, widened or narrowed to the cell's basic type as Java would. */
		void set(Object value) {
			if (fType.equals("double") && (value instanceof Integer || value instanceof Character)) {
				value = Double.valueOf(Interpreter.number(value));
			} else if (fType.equals("int") && value instanceof Character) {
				value = Integer.valueOf(((Character) value).charValue());
			} else if (fType.equals("char") && value instanceof Integer) {
				value = Character.valueOf((char) ((Integer) value).intValue());
			}
			fValue = value;
		}
	}

	/** An instance of a Kenya class: its fields' names to their Cells, in order of declaration. */
	static class Instance {
		final Map fFields = new LinkedHashMap();
	}
}
