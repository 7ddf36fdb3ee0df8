package kenya.eclipse.debug.model.breakpoints;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.ast.SimpleASTProvider;
import kenya.eclipse.debug.model.KenyaDebugModel;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.ABlockStatement;
import minijava.node.Node;
import minijava.node.PStatement;
import minijava.node.Start;
import minijava.node.Token;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * A line breakpoint in a Kenya file. The stack machine stops at it before the statement that
 * starts on its line.
 */
public class KenyaLineBreakpoint extends LineBreakpoint {

	/** the marker type of Kenya line breakpoints */
	public static final String MARKER_TYPE = KenyaPlugin.getPluginId() + ".kenyaLineBreakpointMarker";

	/**
	 * Used by the breakpoint manager to restore a breakpoint from its marker.
	 */
	public KenyaLineBreakpoint() {
	}

	/**
	 * Creates a breakpoint and its marker (it is not yet added to the breakpoint manager).
	 * 
	 * @param resource the Kenya file
	 * @param lineNumber the 1-based line
	 */
	public KenyaLineBreakpoint(final IResource resource, final int lineNumber) throws CoreException {
		IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				IMarker marker = resource.createMarker(MARKER_TYPE);
				setMarker(marker);
				marker.setAttribute(IBreakpoint.ENABLED, Boolean.TRUE);
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
				marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
				marker.setAttribute(IMarker.MESSAGE, "Kenya line breakpoint: " + resource.getName() + " [line: " + lineNumber + "]");
			}
		};
		run(getMarkerRule(resource), runnable);
	}

	public String getModelIdentifier() {
		return KenyaDebugModel.getModelIdentifier();
	}

	/**
	 * Returns the location of the statement on the breakpoint's line as the stack machine reports
	 * it: line and column of the statement's first token, and that token's length.
	 * 
	 * @throws CoreException if the file can not be read or parsed, or no statement starts on the
	 *             line
	 */
	public ISourceCodeLocation getRealLocation() throws CoreException {
		ISourceCodeLocation loc = findStatement((IFile) getMarker().getResource(), getLineNumber());
		if (loc == null) {
			throw new CoreException(new Status(IStatus.ERROR, KenyaPlugin.getPluginId(),
					"no statement on line " + getLineNumber()));
		}
		return loc;
	}

	/**
	 * Returns the location of the first statement (not a block) starting on the line of the file,
	 * or <code>null</code> if there is none or the file does not parse.
	 * 
	 * @param line the 1-based line
	 */
	public static ISourceCodeLocation findStatement(IFile file, final int line) throws CoreException {
		InputStream contents = file.getContents();
		Start program;
		try {
			program = SimpleASTProvider.getAST(new InputStreamReader(contents, Charset.forName(file.getCharset())));
		} finally {
			try {
				contents.close();
			} catch (IOException e) {
			}
		}
		if (program == null) {
			return null;
		}
		final Token[] found = new Token[1];
		program.apply(new DepthFirstAdapter() {
			public void defaultIn(Node node) {
				if (found[0] == null && node instanceof PStatement && !(node instanceof ABlockStatement)) {
					Token first = firstToken(node);
					if (first.getLine() == line) {
						found[0] = first;
					}
				}
			}
		});
		if (found[0] == null) {
			return null;
		}
		return new SourceCodeLocation(found[0].getLine(), found[0].getPos(), found[0].getText().length());
	}

	private static Token firstToken(Node node) {
		final Token[] first = new Token[1];
		node.apply(new DepthFirstAdapter() {
			public void defaultCase(Node n) {
				if (first[0] == null) {
					first[0] = (Token) n;
				}
			}
		});
		return first[0];
	}
}
