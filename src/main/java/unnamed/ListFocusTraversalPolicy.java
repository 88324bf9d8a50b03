/*
 * Decides Tab and Shift+Tab focus order from an explicit, ordered list of components instead of
 * the on-screen layout. getComponentAfter and getComponentBefore ignore their arguments and start
 * from the keyboard focus owner. They hand the work to the policy of that owner's focus cycle
 * root, which walks its own list with findNextComponent or findPreviousComponent. A visible nested
 * focus cycle root met in the list is reported by a ContainerException, and the walk then enters
 * that container through its own policy; running off either end of a list climbs to the parent
 * cycle root or wraps at the top level. Every cycle root on the path must carry a
 * ListFocusTraversalPolicy, and every listed component must be a Container, because both are cast
 * without checks.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;

import javax.swing.FocusManager;
import javax.swing.text.JTextComponent;

/**
 * Ten obiekt odpowiada za kolejność przemieszczania się fokusu instniejących komponentów między nimi
 * (wywoływana za pomocą klawisza TAB)
 */

public final class ListFocusTraversalPolicy extends FocusTraversalPolicy {
    /**
     * Traversal order: the position in this list, not the layout, decides where focus moves.
     * Elements are cast to Container when scanned.
     */
    public FilteredList components = new FilteredList();
    /**
     * Returned by getDefaultComponent, and by getComponentAfter and getComponentBefore when the
     * focus owner has no cycle root ancestor; when null, getDefaultComponent falls back to its
     * container argument.
     */
    public Component defaultFocus;

    /**
     * Next target after c inside root. With forward true, a visible cycle root c may be entered;
     * the recursive call made while climbing passes false, so the container just left is stepped
     * over rather than entered again.
     */
    private Component findNextFocus(Container root, Component c, boolean forward) {
        Component comp = null;
        Container ch = (Container) c;

        if (ch.isFocusCycleRoot() && forward && ch.isVisible()) {
            // The container itself holds focus, so the next stop is its first child; otherwise
            // focus sits deeper, and the search restarts from the real owner inside that owner's
            // own cycle root.
            if (ch.isFocusable() && ch.isFocusOwner()) {
                ListFocusTraversalPolicy p = (ListFocusTraversalPolicy) ch.getFocusTraversalPolicy();
                comp = p.getFirstComponent(ch);
            } else {
                Component own = FocusManager.getCurrentManager().getFocusOwner();
                Container p = own.getFocusCycleRootAncestor();
                ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) p.getFocusTraversalPolicy();
                comp = folp.findNextFocus(p, own, true);
            }
        } else {
            // Scan from the slot after c. Example: with the list [field, panel, button], panel a
            // visible cycle root and c the field, the scan throws ContainerException for panel,
            // and focus goes to whatever panel's policy reports as its first component.
            int s = components.indexOf(c);
            try {
                comp = findNextComponent(s + 1);
            } catch (ContainerException se) {
                Container cc = se.container;
                ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) cc.getFocusTraversalPolicy();
                comp = folp.getFirstComponent(cc);
            } catch (ArrayIndexOutOfBoundsException e) {
                // Nothing eligible before the end of the list: continue after root in the parent
                // cycle root's list, or, at the top level, wrap around to root's first component.
                Container p = root.getFocusCycleRootAncestor();
                if (p != null) {
                    ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) p.getFocusTraversalPolicy();
                    comp = folp.findNextFocus(p, root, false);
                } else {
                    ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) root.getFocusTraversalPolicy();
                    Container r = root;
                    comp = folp.getFirstComponent(r);
                }
            }
        }
        return comp;
    }

    /**
     * Szuka następnego elementu w lisćie komponentów, który jest potencjalnie zdolny do uzyskania fokusu
     */
    @Override
    public final Component getComponentAfter(Container foc, Component c) {
        Component comp;
        // The arguments are not used: the step is computed from the current focus owner by the
        // policy of its focus cycle root, which may be a different instance from this one.
        Component cm = FocusManager.getCurrentManager().getFocusOwner();
        Container cont = cm.getFocusCycleRootAncestor();
        if (cont != null) {
            ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) cont.getFocusTraversalPolicy();
            comp = folp.findNextFocus(cont, cm, true);
        } else {
            comp = defaultFocus;
        }
        return comp;
    }

    /**
     * Mirror of findNextFocus for Shift+Tab. comp starts as root, so root itself is returned when
     * the climb below does nothing, for example when backw is false or the parent cycle root is
     * hidden.
     */
    private Component findPreviousFocus(Container root, Component c, boolean backw) {
        Component comp = root;
        int s = components.indexOf(c);
        try {
            comp = findPreviousComponent(s - 1);
        } catch (ContainerException se) {
            Container cc = se.container;
            ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) cc.getFocusTraversalPolicy();
            Container r = cc;
            comp = folp.getLastComponent(r);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Start of the list reached. A parent cycle root that is focusable but neither owns
            // focus nor is a Window becomes the target itself, so focus lands on the container
            // before leaving it. In the other cases the search goes on before root in the parent's
            // list. At the top level it wraps to root's last component.
            Container p = root.getFocusCycleRootAncestor();
            if (p != null) {
                Container rt = p;
                if (p.isFocusCycleRoot() && backw && rt.isVisible()) {
                    if (rt.isFocusable()) {
                        if (rt.isFocusOwner() || rt instanceof Window) {
                            ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) p.getFocusTraversalPolicy();
                            comp = folp.findPreviousFocus(p, root, false);
                        } else {
                            comp = p;
                        }
                    } else {
                        ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) p.getFocusTraversalPolicy();
                        comp = folp.findPreviousFocus(p, root, true);
                    }
                }
            } else {
                ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) root.getFocusTraversalPolicy();
                Container r = (Container) root;
                comp = folp.getLastComponent(r);
            }
        }
        return comp;
    }

    /**
     * Poprzedni element na liście komponentów, który może otrzymać fokus
     */
    @Override
    public final Component getComponentBefore(Container foc, Component c) {
        Component comp;
        // Same dispatch as getComponentAfter, going backwards; the arguments are likewise unused.
        Component cm = FocusManager.getCurrentManager().getFocusOwner();
        Container cont = cm.getFocusCycleRootAncestor();
        if (cont != null) {
            ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) cont.getFocusTraversalPolicy();
            comp = folp.findPreviousFocus(cont, cm, true);
        } else {
            comp = defaultFocus;
        }
        return comp;
    }

    /**
     * Domyślny komponent, który może otrzymać fokus
     */
    @Override
    public final Component getDefaultComponent(Container f) {
        Component component;
        if ((component = defaultFocus) == null) {
            component = f;
        }
        return component;
    }

    /**
     * Ostatni element listy komponentów
     */
    @Override
    public final Component getLastComponent(Container f) {
        // Falls back to f when the list is empty or nothing in it can take focus. A visible cycle
        // root found last is returned itself when it is focusable but neither focused nor a
        // Window; otherwise its own last component is used.
        Component comp = f;
        try {
            comp = findPreviousComponent(components.size() - 1);
        } catch (ContainerException se) {
            Container cc = se.container;
            if (cc.isFocusable()) {
                if (cc.isFocusOwner() || cc instanceof Window) {
                    ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) cc.getFocusTraversalPolicy();
                    comp = folp.getLastComponent(cc);
                } else {
                    comp = cc;
                }
            } else {
                ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) cc.getFocusTraversalPolicy();
                comp = folp.getLastComponent(cc);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return comp;
    }

    /**
     * Pierwszy element listy komponentów
     */
    @Override
    public final Component getFirstComponent(Container f) {
        Component component;
        component = findFirstFocus(f, true);
        return component;
    }

    /**
     * With forw true, a focusable f counts as a stop of its own: it goes through the same catch as
     * a nested container, so a focusable container that does not yet own focus is returned before
     * its children. Once it owns focus, or if it is a Window, the recursive call passes false and
     * the list is scanned from index 0. Returns f if nothing qualifies.
     */
    private Component findFirstFocus(Container f, boolean forw) {
        Component comp = f;
        try {
            if (f.isFocusable() && forw) {
                throw new ContainerException(f);
            }
            comp = findNextComponent(0);
        } catch (ContainerException se) {
            Container cc = se.container;
            if (cc.isFocusable()) {
                if (cc.isFocusOwner() || cc instanceof Window) {
                    ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) cc.getFocusTraversalPolicy();
                    comp = folp.findFirstFocus(cc, false);
                } else {
                    comp = cc;
                }
            } else {
                ListFocusTraversalPolicy folp = (ListFocusTraversalPolicy) cc.getFocusTraversalPolicy();
                comp = folp.findFirstFocus(cc, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return comp;
    }

    /**
     * Dodanie komponentu do listy
     */
    public final void addComponent(Component component) {
        components.add(component);
    }

    /**
     * Wstawienie komponentu na wskazaną lokalizację
     */
    public final void insertComponent(Component component, int index) {
        components.add(index, component);
    }

    /**
     * Returns the first visible, enabled, focusable component that is not a cycle root, at index
     * or later. A visible focus cycle root met first is thrown as ContainerException so the caller
     * can descend into it; hidden cycle roots are skipped. An index past the end, or a scan that
     * finds nothing, throws ArrayIndexOutOfBoundsException, which callers treat as reaching the
     * end. Example: with size 3, index 3 throws at once.
     */
    private Component findNextComponent(int index) throws ArrayIndexOutOfBoundsException, ContainerException {
        Component comp = null;
        if (index > components.size() - 1) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        for (int off = index; off < components.size(); off++) {
            Component c = (Component) components.get(off);
            Container cont = (Container) c;
            boolean isCont = cont.isFocusCycleRoot();
            if (isCont) {
                if (cont.isVisible()) {
                    throw new ContainerException(cont);
                }
            } else {
                boolean aa = c.isVisible();
                boolean bb = c.isEnabled();
                boolean cc = c.isFocusable();
                if (c.isVisible() && c.isEnabled() && c.isFocusable() || isCont) {
                    comp = c;
                    break;
                }
            }
        }
        if (comp == null) {
            throw new ArrayIndexOutOfBoundsException("Null object");
        }
        return comp;
    }

    /**
     * Backward counterpart of findNextComponent: scans from index down to 0 with the same rules,
     * and an index of -1 throws at once.
     */
    private Component findPreviousComponent(int index) throws ArrayIndexOutOfBoundsException, ContainerException {
        Component comp = null;
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        for (int off = index; off >= 0; off--) {
            Component c = (Component) components.get(off);
            Container c1 = (Container) c;
            boolean isCont = c1.isFocusCycleRoot();
            if (isCont) {
                if (c1.isVisible()) {
                    throw new ContainerException(c1);
                }
            } else if (c.isVisible() && c.isEnabled() && c.isFocusable()) {
                comp = c;
                break;
            }
        }
        if (comp == null) {
            throw new ArrayIndexOutOfBoundsException("Null object");
        }
        return comp;
    }

    /**
     * Moves the caret to 0 and then selects the whole text, for example positions 0 to 5 for a
     * five-character field.
     */
    public static void selectAllText(JTextComponent tc) {
        tc.setCaretPosition(0);
        tc.setSelectionStart(0);
        tc.setSelectionEnd(tc.getText().length());
    }
}
