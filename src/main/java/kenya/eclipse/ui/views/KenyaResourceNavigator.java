/*
 * Shows a navigator tree restricted to Kenya projects and their folders and files, and refreshes
 * that tree when the workspace changes. A viewer filter accepts a project if it is inaccessible or
 * has the Kenya nature. It accepts a folder if its name is not "CVS" and each ancestor up to its
 * project is also accepted. A file is accepted when the first matching pattern in the shared
 * MatchMaker list allows it. The view listens for resource changes from construction until
 * dispose, and posts refreshes to the UI thread.
 */
package kenya.eclipse.ui.views;

import java.util.ArrayList;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.KenyaPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.navigator.ResourceNavigator;

/** 
 * Extended version of the ResourceNavigator that filters files on the basis of several
 * regular expressions.  Also refreshes the viewer when workspace resources change.
 */
public class KenyaResourceNavigator extends ResourceNavigator
        implements IResourceChangeListener {

    public KenyaResourceNavigator() {
        super();
        // show Kenya and Java source files
        MatchMaker.addRegex(".*\\.k", true);
        MatchMaker.addRegex(".*\\.java", true);
        // This registration is undone in dispose; events then arrive in resourceChanged.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
    }

    protected void initFilters(TreeViewer viewer) {
        super.initFilters(viewer);

        // Runs beside the filters installed by the superclass, so an element must pass every
        // filter to be shown.
        viewer.addFilter(new ViewerFilter() {
            public boolean select(Viewer viewer,
                    Object parentElement,
                    Object element) {
                IResource resource = null;
                if (element instanceof IProject) {
                    IProject pr = (IProject) element;
                    try {
                        // A closed project is inaccessible and cannot report its nature, so it is
                        // kept. A project without the nature, or one whose check throws, falls
                        // through to return false.
                        if (!pr.isAccessible() ||
                                pr.hasNature(KenyaConstants.K_NATURE_ID)) {
                            return true;
                        }
                    } catch (CoreException e) {
                        e.printStackTrace();
                    }
                } else if (element instanceof IFolder) {
                    IContainer p = ((IFolder) element).getParent();
                    // Recursing on the parent walks up through folders until it reaches a project,
                    // which decides the case. For example, a/b is hidden if project a is hidden.
                    if (((IResource) element).getName().equals("CVS") ||
                            !select(viewer, p.getParent(), p)) {
                        return false;
                    } else {
                        return true;
                    }
                } else if (element instanceof IResource) {
                    resource = (IResource) element;
                } else if (element instanceof IAdaptable) {
                    IAdaptable adaptable = (IAdaptable) element;
                    resource = (IResource) adaptable.getAdapter(IResource.class);
                }

                // An adaptable with no IResource adapter leaves resource null and is hidden.
                if (resource != null) {
                    String name = resource.getName();
                    return MatchMaker.matches(name);
                }
                return false;
            }
        });
    }

    static class MatchMaker {

        static class RegEx {
            private String regex;
            private boolean match;

            RegEx(String regex, boolean match) {
                this.regex = regex;
                this.match = match;
            }

            String regex() {
                return this.regex;
            }

            boolean match() {
                return this.match;
            }
        }

        /**
         * These patterns are ordered, and the first one that matches decides the result. Each
         * construction appends the two patterns again; the extra copies never change a result,
         * since the earlier copy matches first.
         */
        @SuppressWarnings("rawtypes")
        static ArrayList regexs = new ArrayList();

        static void addRegex(String regex, boolean match) {
            addRegex(new RegEx(regex, match));
        }

        static void addRegex(RegEx regex) {
            regexs.add(regex);
        }

        /**
         * String.matches needs the whole name to match. "Main.k" matches ".*\\.k" and returns
         * true, while "notes.txt" matches nothing and returns false.
         */
        static boolean matches(String input) {
            if (input == null) {
                return false;
            }
            for (int i = 0; i < regexs.size(); i++) {
                RegEx r = (RegEx) regexs.get(i);
                if (input.matches(r.regex())) {
                    return r.match();
                }
            }
            return false;
        }
    }

    @Override
    protected TreeViewer createViewer(Composite parent) {
        return super.createViewer(parent);
    }

    @Override
    public void resourceChanged(final IResourceChangeEvent event) {
        Object refresh = null;

        if (event.getType() != IResourceChangeEvent.POST_CHANGE) {
            // Refresh the entire tree for any event other than a post-change
            // notification.
            refresh = KenyaPlugin.getWorkspace().getRoot();
        } else if (event.getResource() != null) {
            IResourceDelta delta = event.getDelta();
            // A delta whose CHANGED bit is clear, such as one only ADDED or REMOVED, causes no
            // refresh.
            if (delta != null && (delta.getKind() & IResourceDelta.CHANGED) == 0) {
                return;
            }

            refresh = event.getResource();
        } else {
            // Passing true also matches subtypes of problem markers. Only the resource of the
            // first delta is refreshed.
            IMarkerDelta[] problemMarkerDelta =
                event.findMarkerDeltas(IMarker.PROBLEM, true);
            if (problemMarkerDelta.length > 0) {
                refresh = problemMarkerDelta[0].getResource();
            }
        }

        if (refresh != null) {
            // The refresh is queued onto the display thread that owns the control, because the
            // event may come from another thread.
            getViewer().getControl().getDisplay().asyncExec(
                new ViewerUpdate(refresh));
        }
    }

    private class ViewerUpdate implements Runnable {

        private final Object fElement;

        public ViewerUpdate(Object element) {
            fElement = element;
        }

        public void run() {
            // Passing true also updates the labels of elements already shown under fElement.
            getViewer().refresh(fElement, true);
        }
    }

    @Override
    public void dispose() {
        // Removing the listener first stops events from queuing refreshes for a viewer being
        // disposed.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        super.dispose();
    }
}
