/*
 * Presents one variable of the Kenya program to the Eclipse debug model. The noLookup flag sets
 * one of two modes: lookup variables hold the stack machine's internal name and resolve their
 * source-level variable through the debug target's IStackMachineInformationProvider whenever name
 * or type is read, recording any failure; no-lookup variables get a display name and an already
 * known source variable. checkFailure turns a recorded failure into a DebugException through
 * abort. Values come from KValueFactory, and every modification call fails as unsupported.
 */
package kenya.eclipse.debug.model;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import kenya.eclipse.debug.model.values.KValue;
import kenya.eclipse.debug.model.values.KValueFactory;
import kenya.sourceCodeInformation.interfaces.IClass;

import mediator.stackMachine.IStackMachineInformationProvider;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.wellquite.kenya.stackMachine.types.interfaces.IType;

public class KVariable extends KenyaDebugElement implements IVariable {
	
	/**
	 * Set only in lookup mode; presentationName is set only in no-lookup mode.
	 */
	private String internalName;
	private String presentationName;
	private kenya.sourceCodeInformation.interfaces.IVariable fVar;
	private IType fType;
	private IClass fClass;
	private final boolean noLookup;
	
	/**
	 * Fetched from the target on the first lookup and reused after that.
	 */
	private IStackMachineInformationProvider ismip;
	/**
	 * Error from the most recent lookup, or null after a successful one.
	 */
	private Exception failure;
	
	/**
	 * The entry's key must be the internal name and its value the IType.
	 */
	public KVariable(KenyaDebugTarget target, Map.Entry entry) {
		this(target, (IType)entry.getValue(), (String)entry.getKey());
	}

	public KVariable(KenyaDebugTarget target, IType type, String iName) {
		this(target, type, iName, false);
	}
	
	/**
	 * Creates a variable for a value with dummy fields.
	 */
	public KVariable(KenyaDebugTarget target,  String eName, IType type, kenya.sourceCodeInformation.interfaces.IVariable var) {
		this(target, type, eName, true);
		// fVar is assigned after the private constructor has already run updateFields, so
		// updateFields is called again to set fClass from it.
		fVar = var;
		updateFields();
		updateBeforeResume();
	}

	/**
	 * Creates a variable, the last flag defines whether the internal is to be 
	 * looked up. 
	 */
	private KVariable(KenyaDebugTarget target, IType type, String name, boolean noLookup) {
		super(target);
		fType = type;
		this.noLookup = noLookup;

		if (noLookup) {
			presentationName = name;
		} else {
			internalName = name;
		}

		updateFields();
	}

	private void updateFields() {
		if(!noLookup){
			try {
				if(ismip == null)
					ismip = fTarget.getStackMachineInformationProvider();
					
			// A null result is recorded as a failure and returns before fClass is updated.
			fVar = ismip.lookupVariable(internalName);
			if (fVar == null) {
				failure = new NullPointerException("unable to resolve variable " + internalName);
				return;
			}
			failure = null;
			} catch (InvocationTargetException e) {
				failure = e;
			}
		}
		
		// After a failed lookup fVar keeps its previous value, so fClass stays from the earlier
		// lookup.
		if(fVar != null)
			fClass = fVar.getType();
	}

	/**
	 * @see org.eclipse.debug.core.model.IVariable#getReferenceTypeName()
	 */
	public String getReferenceTypeName() throws DebugException {
		// checkFailure refreshes the lookup first, so the type name reflects the current variable.
		checkFailure();
		return fClass.getName();
	}

	/**
	 * @see org.eclipse.debug.core.model.IVariable#getValue()
	 */
	public IValue getValue() throws DebugException {
		// No new lookup or failure check happens here; the value is built from fVar as last
		// resolved.
		return KValueFactory.create(fTarget, fVar, fType);
	}

	/**
	 * @see org.eclipse.debug.core.model.IVariable#getName()
	 */
	public String getName() throws DebugException {
		// No-lookup variables return their stored name without reading fVar.
		if (noLookup) return presentationName;
		checkFailure();
		return fVar.getName();
	}

	/**
	 * @see org.eclipse.debug.core.model.IVariable#hasValueChanged()
	 */
	public boolean hasValueChanged() throws DebugException {
		// Always false, so changes are never reported.
		return false;
	}

	/**
	 * @see org.eclipse.debug.core.model.IValueModification#setValue(java.lang.String)
	 */
	public void setValue(String expression) throws DebugException {
		unsupported("changing values is not supported");
	}

	/**
	 * @see org.eclipse.debug.core.model.IValueModification#setValue(org.eclipse.debug.core.model.IValue)
	 */
	public void setValue(IValue value) throws DebugException {
		unsupported("changing values is not supported");

	}

	/**
	 * @see org.eclipse.debug.core.model.IValueModification#supportsValueModification()
	 */
	public boolean supportsValueModification() {
		return false;
	}

	/**
	 * @see org.eclipse.debug.core.model.IValueModification#verifyValue(java.lang.String)
	 */
	public boolean verifyValue(String expression) throws DebugException {
		// unsupported always throws, so the return below is never reached.
		unsupported("changing values is not supported");
		return false;
	}
	/**
	 * @see org.eclipse.debug.core.model.IValueModification#verifyValue(org.eclipse.debug.core.model.IValue)
	 */
	public boolean verifyValue(IValue value) throws DebugException {
		unsupported("changing values is not supported");
		return false;
	}

	public synchronized void updateBeforeResume() {
	}

	/**
	 * Throws a <code>DebugException</code> describing a failure on
	 * a variable lookup.
	 * 
	 * @throws DebugException
	 */
	private void checkFailure() throws DebugException {
		if (!noLookup) {
			updateFields();
		}
		// A null fVar with no recorded failure also aborts, with no cause attached.
		if (failure != null || fVar == null) {
			abort("variable lookup failed", failure);
		}
	}
	
	public boolean isValueEqual(KVariable var){
		try{
			// Both values are cast to KValue; any DebugException while reading them counts as
			// unequal.
			return ((KValue)getValue()).isValueEqual((KValue)var.getValue());
		} catch(DebugException e){
			return false;
		}	
	}	
}
