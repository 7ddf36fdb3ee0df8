package kenya.eclipse.multieditor.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.junit.Test;

public class KenyaPartitionScannerTest {

	@Test
	public void findsBlockCommentsOutsideStringsAndLineComments() throws Exception {
		Document d = new Document("int a; /* one\n two */ String s = \"/*\"; // /* no\n"
				+ "char q = '\"'; String t = \"/*x\";\n/* open\nint b;");
		FastPartitioner p = new FastPartitioner(new KenyaPartitionScanner(),
				new String[] { KenyaPartitionScanner.MULTILINE_COMMENT });
		// The partitioner is connected to the document before it is asked for the partitioning.
		p.connect(d);
		d.setDocumentPartitioner(p);
		ITypedRegion[] regions = p.computePartitioning(0, d.getLength());
		List comments = new ArrayList();
		for (int i = 0; i < regions.length; i++) {
			if (regions[i].getType().equals(KenyaPartitionScanner.MULTILINE_COMMENT)) {
				comments.add(d.get(regions[i].getOffset(), regions[i].getLength()));
			}
		}
		// an unterminated comment runs to the end of the text
		assertEquals("[/* one\n two */, /* open\nint b;]", comments.toString());
	}
}
