package kenya.eclipse.multieditor.kenya;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.ast.NodeTools;
import kenya.eclipse.ast.OccurrencesFinder;
import kenya.eclipse.ast.SimpleASTProvider;
import kenya.eclipse.multieditor.kenya.util.KenyaAutoIndentStrategy;
import kenya.eclipse.multieditor.kenya.util.KenyaDoubleClickSelector;
import kenya.eclipse.multieditor.kenya.util.LocationUtils;
import kenya.eclipse.multieditor.util.KenyaHelperThread;
import kenya.eclipse.multieditor.util.KenyaPartitionScanner;
import kenya.sourceCodeInformation.interfaces.ISourceCodeError;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.ICheckedCode;
import mediator.subscription.ICheckedCodeReceiver;
import mediator.subscription.IJavaCodeReceiver;
import mediator.subscription.MediationService;
import mediator.subscription.MediatorInput;

import minijava.node.TIdentifier;

import org.eclipse.core.filebuffers.IDocumentSetupParticipant;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.MarkerResolutionSelectionDialog;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.ForwardingDocumentProvider;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.texteditor.TextOperationAction;

/**
 * The Kenya page of the Kenya editor. Its text is checked (and translated to
 * Java) by a subscription in the MediationService about a second after each
 * change; the errors found are shown as annotations, the translation is handed
 * to the receiver given at construction.
 */
public class KenyaEditor extends TextEditor {

	/** the annotation type of the compiler's errors */
	private static final String ERROR_TYPE = "org.eclipse.ui.workbench.texteditor.error";
	/** the annotation type of the occurrences of the name at the caret */
	private static final String OCCURRENCES_TYPE = "kenya.eclipse.occurrences";
	/** the boolean preference (in the plug-in's store) that turns marking occurrences on */
	static final String MARK_OCCURRENCES = "markOccurrences";

	/** receives the Java translation of each check */
	private IJavaCodeReceiver fJavaCodeReceiver;
	/** receives the checked code of each check */
	private KenyaCodeManager fCodeManager = new KenyaCodeManager();
	/** the document of the current input */
	private IDocument fDocument;
	/** the id of the subscription that checks fDocument, null when there is none */
	private String fSubscriptionId;
	/** asks for a check once the text has not changed for a while */
	private KenyaHelperThread fHelperThread;
	/** the annotations showing the errors of the last check */
	private Annotation[] fErrorAnnotations = new Annotation[0];
	/** the annotations marking the occurrences of the name at the caret */
	private Annotation[] fOccurrenceAnnotations = new Annotation[0];
	/** updates the occurrences when the caret moves */
	private ISelectionChangedListener fOccurrencesListener;

	/**
	 * @param javaCodeReceiver receives the Java translation of the text after each check
	 */
	public KenyaEditor(IJavaCodeReceiver javaCodeReceiver) {
		fJavaCodeReceiver = javaCodeReceiver;
	}

	protected void initializeEditor() {
		super.initializeEditor();
		setPreferenceStore(new ChainedPreferenceStore(new IPreferenceStore[] {
			KenyaPlugin.getDefault().getPreferenceStore(), EditorsUI.getPreferenceStore() }));
		setSourceViewerConfiguration(new KenyaSourceViewerConfiguration());
		// The documents are partitioned into code and multiline comments.
		setDocumentProvider(new ForwardingDocumentProvider(KenyaConstants.KENYA_PARTITIONING,
				new IDocumentSetupParticipant() {
					public void setup(IDocument document) {
						IDocumentPartitioner partitioner = new FastPartitioner(new KenyaPartitionScanner(),
								new String[] { KenyaPartitionScanner.MULTILINE_COMMENT });
						((IDocumentExtension3) document).setDocumentPartitioner(KenyaConstants.KENYA_PARTITIONING, partitioner);
						partitioner.connect(document);
					}
				}, new TextFileDocumentProvider()));
		setEditorContextMenuId("#KenyaEditorContext");
		setRulerContextMenuId("#KenyaRulerContext");
	}

	protected void initializeKeyBindingScopes() {
		setKeyBindingScopes(new String[] { "kenya.eclipse.ui.kenyaEditorScope" });
	}

	/** Subscribes the new input's document for checking, in place of the old one. */
	protected void doSetInput(IEditorInput input) throws CoreException {
		unsubscribe();
		super.doSetInput(input);
		fDocument = getDocumentProvider().getDocument(input);
		fSubscriptionId = MediationService.getInstance().subscribe(new MediatorInput() {
			public Reader getReader() {
				fCodeManager.fCheckingStamp = ((IDocumentExtension4) fDocument).getModificationStamp();
				return KenyaEditor.this.getReader();
			}
		}, fCodeManager, fJavaCodeReceiver);
		fHelperThread = new KenyaHelperThread("Kenya code check", fSubscriptionId);
		fDocument.addDocumentListener(fHelperThread.getDocumentListener());
		fHelperThread.schedule();
		// The first check, so that errors and translation show at once.
		MediationService.getInstance().provideASyncSubscriptionUpdate(fSubscriptionId);
	}

	/** Ends the subscription of the current document, if there is one. */
	private void unsubscribe() {
		if (fSubscriptionId == null) {
			return;
		}
		fDocument.removeDocumentListener(fHelperThread.getDocumentListener());
		fHelperThread.stoppit();
		MediationService.getInstance().unsubscribe(fSubscriptionId);
		fSubscriptionId = null;
	}

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		fOccurrencesListener = new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateOccurrenceAnnotations();
			}
		};
		((IPostSelectionProvider) getSelectionProvider()).addPostSelectionChangedListener(fOccurrencesListener);
	}

	public void dispose() {
		unsubscribe();
		if (fOccurrencesListener != null) {
			((IPostSelectionProvider) getSelectionProvider()).removePostSelectionChangedListener(fOccurrencesListener);
		}
		// The annotation model outlives the editor while the builder keeps the document connected.
		fErrorAnnotations = replaceAnnotations(fErrorAnnotations, new HashMap());
		fOccurrenceAnnotations = replaceAnnotations(fOccurrenceAnnotations, new HashMap());
		super.dispose();
	}

	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) {
		if (MARK_OCCURRENCES.equals(event.getProperty())) {
			updateOccurrenceAnnotations();
		} else {
			super.handlePreferenceStoreChanged(event);
		}
	}

	/** the viewer showing the text */
	public ISourceViewer getViewer() {
		return getSourceViewer();
	}

	/** a reader of the current text */
	public Reader getReader() {
		return new StringReader(fDocument.get());
	}

	/** holds the results of the checks of the text */
	public KenyaCodeManager getKenyaCodeManager() {
		return fCodeManager;
	}

	/**
	 * Receives the checked code of each check of the text, keeps it and shows
	 * its errors.
	 */
	public class KenyaCodeManager implements ICheckedCodeReceiver {

		private ICheckedCode fLastCheckedCode;
		private ICheckedCode fLastValidCode;
		/** the modification stamps of the text being checked and of the text of the last check */
		private long fCheckingStamp, fCheckedStamp;

		/** the code of the last check, null before the first one */
		public ICheckedCode getLastCheckedCode() {
			return fLastCheckedCode;
		}

		/** the code of the last check that found no errors, null if none did */
		public ICheckedCode getLastValidCode() {
			return fLastValidCode;
		}

		public void setCheckedCode(final ICheckedCode code) {
			fLastCheckedCode = code;
			fCheckedStamp = fCheckingStamp;
			if (!code.isErroredCode()) {
				fLastValidCode = code;
			}
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (getDocumentProvider() != null) { // not disposed meanwhile
						updateErrorAnnotations(code);
						updateOccurrenceAnnotations();
					}
				}
			});
		}
	}

	/** Replaces the error annotations with those of the given code's errors. */
	private void updateErrorAnnotations(ICheckedCode code) {
		Map errors = new HashMap();
		Iterator it = code.getErrors().iterator();
		while (it.hasNext()) {
			ISourceCodeError error = (ISourceCodeError) it.next();
			putAnnotation(errors, ERROR_TYPE, error.getMessage(), error.getLocation());
		}
		fErrorAnnotations = replaceAnnotations(fErrorAnnotations, errors);
	}

	/**
	 * Marks, while marking is on, every occurrence of the name at the caret; removes
	 * the marks otherwise. While the last check is not of the current text or found
	 * errors, the marks placed stay and move with the text.
	 */
	private void updateOccurrenceAnnotations() {
		Map occurrences = new HashMap();
		ICheckedCode code = fCodeManager.getLastCheckedCode();
		if (getPreferenceStore().getBoolean(MARK_OCCURRENCES) && code != null) {
			if (code.isErroredCode() || fCodeManager.fCheckedStamp != ((IDocumentExtension4) fDocument).getModificationStamp()) {
				return;
			}
			ITextSelection selection = (ITextSelection) getSelectionProvider().getSelection();
			IRegion word = KenyaDoubleClickSelector.findWord(fDocument, selection.getOffset());
			try {
				OccurrencesFinder finder = new OccurrencesFinder();
				if (word.getLength() > 0 && finder.initialize(SimpleASTProvider.getAST(code), code, fDocument,
						LocationUtils.convert(word.getOffset(), word.getLength(), fDocument)) == null) {
					Iterator it = finder.perform().iterator();
					while (it.hasNext()) {
						TIdentifier id = (TIdentifier) it.next();
						putAnnotation(occurrences, OCCURRENCES_TYPE, "Occurrence of '" + id.getText() + "'",
								NodeTools.getLocation(id));
					}
				}
			} catch (BadLocationException e) {
				// the caret is outside the text: nothing is marked
			}
		}
		fOccurrenceAnnotations = replaceAnnotations(fOccurrenceAnnotations, occurrences);
	}

	/** Adds an annotation at the given location to the map, unless the location is outside the text. */
	private void putAnnotation(Map annotations, String type, String text, ISourceCodeLocation location) {
		Position position = LocationUtils.convert(location, fDocument);
		if (position != null) {
			annotations.put(new Annotation(type, false, text), position);
		}
	}

	/**
	 * Replaces annotations in the annotation model.
	 * @param old the annotations to remove
	 * @param annotations the annotations to add, mapped to their positions
	 * @return the added annotations
	 */
	private Annotation[] replaceAnnotations(Annotation[] old, Map annotations) {
		IAnnotationModel model = getDocumentProvider().getAnnotationModel(getEditorInput());
		if (model == null) {
			return new Annotation[0];
		}
		((IAnnotationModelExtension) model).replaceAnnotations(old, annotations);
		return (Annotation[]) annotations.keySet().toArray(new Annotation[annotations.size()]);
	}

	/**
	 * Adds the actions KenyaEditorActionContributor looks up by name; the content
	 * assist, add-task and bookmark actions come from TextEditor.
	 */
	protected void createActions() {
		super.createActions();
		addAction("Comment", IKenyaEditorActionDefinitionIds.COMMENT,
				new TextOperationAction(KenyaEditorMessages.getResourceBundle(), "Comment.", this, ITextOperationTarget.PREFIX));
		addAction("Uncomment", IKenyaEditorActionDefinitionIds.UNCOMMENT,
				new TextOperationAction(KenyaEditorMessages.getResourceBundle(), "Uncomment.", this, ITextOperationTarget.STRIP_PREFIX));
		// Enabled only when the configuration hands out a formatter, which it does not.
		addAction("Format", IKenyaEditorActionDefinitionIds.FORMAT,
				new TextOperationAction(KenyaEditorMessages.getResourceBundle(), "Format.", this, ISourceViewer.FORMAT));
		addAction("ToggleComment", IKenyaEditorActionDefinitionIds.TOGGLE_COMMENT, new EditAction("ToggleComment.") {
			void edit(ITextSelection selection) throws BadLocationException {
				boolean commented = true;
				for (int i = selection.getStartLine(); i <= selection.getEndLine() && commented; i++) {
					IRegion line = fDocument.getLineInformation(i);
					commented = fDocument.get(line.getOffset(), line.getLength()).trim().startsWith("//");
				}
				getSourceViewer().getTextOperationTarget().doOperation(
						commented ? ITextOperationTarget.STRIP_PREFIX : ITextOperationTarget.PREFIX);
			}
		});
		addAction("AddBlockComment", IKenyaEditorActionDefinitionIds.ADD_BLOCK_COMMENT, new EditAction("AddBlockComment.") {
			void edit(ITextSelection selection) throws BadLocationException {
				fDocument.replace(selection.getOffset(), selection.getLength(), "/*" + selection.getText() + "*/");
			}
		});
		addAction("RemoveBlockComment", IKenyaEditorActionDefinitionIds.REMOVE_BLOCK_COMMENT, new EditAction("RemoveBlockComment.") {
			void edit(ITextSelection selection) throws BadLocationException {
				ITypedRegion comment = TextUtilities.getPartition(fDocument, KenyaConstants.KENYA_PARTITIONING,
						selection.getOffset(), false);
				if (KenyaPartitionScanner.MULTILINE_COMMENT.equals(comment.getType())) {
					fDocument.replace(comment.getOffset() + comment.getLength() - 2, 2, "");
					fDocument.replace(comment.getOffset(), 2, "");
				}
			}
		});
		addAction("Indent", IKenyaEditorActionDefinitionIds.INDENT, new EditAction("Indent.") {
			void edit(ITextSelection selection) throws BadLocationException {
				// the selection's lines are worked out from the text, which each indent changes
				for (int i = selection.getStartLine(), end = selection.getEndLine(); i <= end; i++) {
					KenyaAutoIndentStrategy.indentLine(fDocument, i);
				}
			}
		});
		addAction("CorrectionAssistProposal", IKenyaEditorActionDefinitionIds.CORRECTION_ASSIST_PROPOSALS,
				new TextEditorAction(KenyaEditorMessages.getResourceBundle(), "CorrectionAssistProposal.", this) {
			public void run() {
				runCorrectionAssist();
			}
		});
	}

	/** Registers an action under a name, bound to a command. */
	private void addAction(String name, String commandId, TextEditorAction action) {
		action.setActionDefinitionId(commandId);
		setAction(name, action);
		markAsStateDependentAction(name, true);
	}

	/**
	 * An action that changes the text around the selection, as one undoable change.
	 */
	private abstract class EditAction extends TextEditorAction {

		EditAction(String prefix) {
			super(KenyaEditorMessages.getResourceBundle(), prefix, KenyaEditor.this);
		}

		public void run() {
			if (!validateEditorInputState()) {
				return;
			}
			IRewriteTarget target = (IRewriteTarget) getAdapter(IRewriteTarget.class);
			target.beginCompoundChange();
			try {
				edit((ITextSelection) getSelectionProvider().getSelection());
			} catch (BadLocationException e) {
				// the selection lies outside the text: nothing is changed
			} finally {
				target.endCompoundChange();
			}
		}

		abstract void edit(ITextSelection selection) throws BadLocationException;
	}

	/**
	 * Offers the quick fixes of the markers on the caret's line and runs the one
	 * chosen on its marker.
	 */
	private void runCorrectionAssist() {
		Map fixes = new LinkedHashMap();
		IAnnotationModel model = getDocumentProvider().getAnnotationModel(getEditorInput());
		ITextSelection selection = (ITextSelection) getSelectionProvider().getSelection();
		Iterator it = model.getAnnotationIterator();
		while (it.hasNext()) {
			Annotation a = (Annotation) it.next();
			Position p = model.getPosition(a);
			try {
				if (a instanceof MarkerAnnotation && p != null
						&& fDocument.getLineOfOffset(p.getOffset()) == selection.getStartLine()) {
					IMarker marker = ((MarkerAnnotation) a).getMarker();
					IMarkerResolution[] resolutions = IDE.getMarkerHelpRegistry().getResolutions(marker);
					for (int i = 0; i < resolutions.length; i++) {
						fixes.put(resolutions[i], marker);
					}
				}
			} catch (BadLocationException e) {
				// a stale position: its marker is left out
			}
		}
		if (fixes.isEmpty()) {
			return;
		}
		MarkerResolutionSelectionDialog dialog = new MarkerResolutionSelectionDialog(getSite().getShell(),
				(IMarkerResolution[]) fixes.keySet().toArray(new IMarkerResolution[fixes.size()]));
		if (dialog.open() == Window.OK) {
			IMarkerResolution resolution = (IMarkerResolution) dialog.getResult()[0];
			resolution.run((IMarker) fixes.get(resolution));
		}
	}
}
