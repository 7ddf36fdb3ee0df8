package kenya.eclipse.debug;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.junit.Test;

public class KenyaTypeSearchEngineTest {

	/**
	 * The programs are the .k files defining main, in the given files and anywhere inside the given
	 * containers, each once; a file that does not parse is passed over.
	 */
	@Test
	public void findsKenyaFilesWithMain() throws Exception {
		IProject p = TestUtil.createKenyaProject("KSearch");
		p.getFolder("sub").create(true, true, null);
		IFile a = TestUtil.createFile(p, "A.k", "void main() {\n}\n");
		IFile b = TestUtil.createFile(p, "B.k", "void mainly() {\n}\n");
		IFile c = TestUtil.createFile(p, "sub/C.k", "int f() {\n\treturn 1;\n}\n\nvoid main() {\n\tprintln(f());\n}\n");
		TestUtil.createFile(p, "sub/D.java", "void main() {\n}\n");
		TestUtil.createFile(p, "sub/E.k", "int f( {\n");
		KenyaTypeSearchEngine engine = new KenyaTypeSearchEngine();
		assertEquals(Arrays.asList(a.getFullPath(), c.getFullPath()), Arrays.asList(engine.search(new IResource[] {p})));
		assertEquals(0, engine.search(new IResource[] {b}).length);
		assertEquals(Arrays.asList(c.getFullPath(), a.getFullPath()), Arrays.asList(engine.search(new IResource[] {c, p})));
	}
}
