/* Stand-in for ConstraintLayout's ConstraintSet classes (ConstraintSet.Constraint) (not the real library). */
package constraints;

import java.util.HashMap;

public class ConstraintEntry {
    public int viewId = -1;
    /**
     * One class stands in for all four blocks, unlike ConstraintLayout, where Layout, PropertySet,
     * Motion and Transform are separate classes with typed fields.
     */
    public final ConstraintBlock layout = new ConstraintBlock();
    public final ConstraintBlock propertySet = new ConstraintBlock();
    public final ConstraintBlock motion = new ConstraintBlock();
    public final ConstraintBlock transform = new ConstraintBlock();
    public final HashMap<String, Object> customAttributes = new HashMap<>();
}
