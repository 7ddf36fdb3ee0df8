/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.errors;

/** Thrown where a check reaches a construct it cannot place. */
public class KenyaBadLocationError extends Error {
	private static final long serialVersionUID = 1L;

	public static KenyaBadLocationError get() {
		return new KenyaBadLocationError();
	}
}
