/*
 * Groups SolarGeo3D command and orientation values into small nested enums, one per editing task
 * (deleting, inserting, roof coordinates, manual strings, selection, roof orientation). Callers
 * pick a task by constant, by its exact name or by its position, then hand the wrapped ITypeDef to
 * SolarGeo3D through getCommand(). Each enum stores its ITypeDef in a per-constant field set by
 * its constructor. Every enum except RoofOrientationTypesMapping also builds two static maps once,
 * when the enum class is initialized: one keyed by constant name and one by declaration position.
 * These maps are only read afterwards, through the two getEnumFor overloads.
 */
package ch.spf.PS4Project.roofModuleAssembly.externalInterface;

import com.telralix.commons.solarGeo3D.Interface.ISolarGeo3D;
import com.telralix.commons.solarGeo3D.Interface.ITypeDef;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.DACHAUSRICHTUNG;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Only a holder: it has no fields or methods of its own, and its nested enums are reached as
 * SolarGeo3DTypesMapping.RoofOrientationTypesMapping and so on.
 */
public class SolarGeo3DTypesMapping {

    private SolarGeo3DTypesMapping() {
        // Not to be instantiated. This class is simply a wrapper for all type mapping enums.
    }

    /**
     * Defines the type to be deleted by SolarGeo3D.
     */
    public enum RoofCoordinateDeleteTypesMapping implements ITypesMapping {
        /**
         * Declaration order fixes the lookup index: DELETE_COORDINATE is 0,
         * BEGIN_ROOF_COORDINATES_MODE 1 and END_ROOF_COORDINATES_MODE 2, so inserting or
         * reordering constants changes what getEnumFor(int) returns for existing callers.
         */
        DELETE_COORDINATE(ISolarGeo3D.ModusGeneratorfeld.DELETE_ROOF_COORDINATE),
        /**
         * The begin and end constants wrap the same commands as the like-named constants of
         * RoofCoordinatesInsertionTypesMapping, so either enum can open or close roof layout
         * editing.
         */
        BEGIN_ROOF_COORDINATES_MODE(ISolarGeo3D.ModusGeneratorfeld.BEGIN_EDIT_ROOF_LAYOUT),
        END_ROOF_COORDINATES_MODE(ISolarGeo3D.ModusGeneratorfeld.END_EDIT_ROOF_LAYOUT);
        /**
         * Stays null only for a constant built with the no-argument constructor; all three
         * constants here use the one-argument constructor.
         */
        private ITypeDef mCommandToExecute = null;
        private RoofCoordinateDeleteTypesMapping() {}
        private RoofCoordinateDeleteTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, RoofCoordinateDeleteTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        /**
         * Both maps are filled once in the static block below and only read afterwards; the name
         * map is keyed by name() and the index map by the position counted in that loop.
         */
        private static final Map<Integer, RoofCoordinateDeleteTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            // Counts in EnumSet.allOf iteration order, which for an enum set is declaration order,
            // so each index equals the constant's ordinal().
            int i = 0;
            // The maps are filled in a static block rather than in the constructor because enum
            // constructors may not refer to the enum's own static fields, and this block runs only
            // after all constants exist. It must also stay below the map declarations, since
            // static initializers run in textual order.
            for (RoofCoordinateDeleteTypesMapping value : EnumSet.allOf(RoofCoordinateDeleteTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        /**
         * Matches the exact, case-sensitive constant name: "DELETE_COORDINATE" finds a constant,
         * while "delete_coordinate", an unknown name or null returns null rather than throwing as
         * valueOf would.
         */
        public static RoofCoordinateDeleteTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        /**
         * The int is boxed to an Integer key: 1 gives BEGIN_ROOF_COORDINATES_MODE, while -1 or 3
         * find no entry and return null.
         */
        public static RoofCoordinateDeleteTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }
    }

    /**
     * Defines the type to be deleted by SolarGeo3D.
     */
    public enum DimensioningDeleteTypesMapping implements ITypesMapping {
        /**
         * Index 0 is DELETE_SINGLE_DIMENSIONING and index 1 is DELETE_ALL_DIMENSIONING;
         * getEnumFor(2) returns null.
         */
        DELETE_SINGLE_DIMENSIONING(ISolarGeo3D.ModusGeneratorfeld.DELETE_DIMENSIONING),
        DELETE_ALL_DIMENSIONING(ISolarGeo3D.ModusGeneratorfeld.DELETE_ALL_DIMENSIONING);
        private ITypeDef mCommandToExecute = null;
        private DimensioningDeleteTypesMapping() {}
        private DimensioningDeleteTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, DimensioningDeleteTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        private static final Map<Integer, DimensioningDeleteTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            int i = 0;
            for (DimensioningDeleteTypesMapping value : EnumSet.allOf(DimensioningDeleteTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        public static DimensioningDeleteTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        public static DimensioningDeleteTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }
    }

    /**
     * Defines the type to be deleted by SolarGeo3D.
     */
    public enum BarriersDeleteTypesMapping implements ITypesMapping {
        /**
         * Same two-entry layout as the dimensioning deletes: index 0 is DELETE_SINGLE_BARRIER and
         * index 1 is DELETE_ALL_BARRIERS.
         */
        DELETE_SINGLE_BARRIER(ISolarGeo3D.ModusGeneratorfeld.DELETE_HINDERNICE),
        DELETE_ALL_BARRIERS(ISolarGeo3D.ModusGeneratorfeld.DELETE_ALL_BARRIERS);
        private ITypeDef mCommandToExecute = null;
        private BarriersDeleteTypesMapping() {}
        private BarriersDeleteTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, BarriersDeleteTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        private static final Map<Integer, BarriersDeleteTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            int i = 0;
            for (BarriersDeleteTypesMapping value : EnumSet.allOf(BarriersDeleteTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        public static BarriersDeleteTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        public static BarriersDeleteTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }
    }

    /**
     * Defines the type to be deleted by SolarGeo3D.
     */
    public enum PVModuleDeleteTypesMapping implements ITypesMapping {
        DELETE_SINGLE_MODULES(ISolarGeo3D.ModusGeneratorfeld.DELETE_SINGLE_MODULES),
        /**
         * Built with the no-argument constructor, so mCommandToExecute keeps its null default and
         * getCommand() returns null for this constant, unlike DELETE_SINGLE_MODULES. Callers that
         * pass the command on must handle that case.
         */
        DELETE_ALL_MODULES();
        private ITypeDef mCommandToExecute = null;
        private PVModuleDeleteTypesMapping() {}
        private PVModuleDeleteTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, PVModuleDeleteTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        private static final Map<Integer, PVModuleDeleteTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            int i = 0;
            for (PVModuleDeleteTypesMapping value : EnumSet.allOf(PVModuleDeleteTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        public static PVModuleDeleteTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        /**
         * getEnumFor(1) still finds DELETE_ALL_MODULES, because the lookup tables include every
         * constant whether or not it carries a command.
         */
        public static PVModuleDeleteTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }
    }

    /**
     * Defines the type to be inserted by SolarGeo3D.
     */
    public enum DimensioningInsertionTypesMapping implements ITypesMapping {
        /**
         * This enum has only the one-argument constructor, so every constant has to name a command
         * when it is declared.
         */
        HORIZONTAL_DIMENSIONING(ISolarGeo3D.ModusGeneratorfeld.HORIZONTAL_DIMENSIONING),
        VERTICAL_DIMENSIONING(ISolarGeo3D.ModusGeneratorfeld.VERTICAL_DIMENSIONING),
        FREE_DIMENSIONING(ISolarGeo3D.ModusGeneratorfeld.FREE_DIMENSIONING),
        /**
         * The mode-switch constants sit at indices 3 and 4, after the three dimensioning kinds at
         * 0 to 2.
         */
        BEGIN_DIMENSIONING_MODE(ISolarGeo3D.ModusGeneratorfeld.BEGIN_DIMENSIONING),
        END_DIMENSIONING_MODE(ISolarGeo3D.ModusGeneratorfeld.END_DIMENSIONING);
        private ITypeDef mCommandToExecute = null;
        private DimensioningInsertionTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, DimensioningInsertionTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        private static final Map<Integer, DimensioningInsertionTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            int i = 0;
            for (DimensioningInsertionTypesMapping value : EnumSet.allOf(DimensioningInsertionTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        public static DimensioningInsertionTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        public static DimensioningInsertionTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }

    }

    /**
     * Defines the type to be inserted by SolarGeo3D.
     */
    public enum BarriersInsertionTypesMapping implements ITypesMapping {
        /**
         * The only constant, so getEnumFor(0) is the sole index lookup that returns a value.
         */
        BARRIERS_INSERTION_MODE(ISolarGeo3D.ModusGeneratorfeld.INSERT_HINDERNICE);
        private ITypeDef mCommandToExecute = null;
        private BarriersInsertionTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, BarriersInsertionTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        private static final Map<Integer, BarriersInsertionTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            int i = 0;
            for (BarriersInsertionTypesMapping value : EnumSet.allOf(BarriersInsertionTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        public static BarriersInsertionTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        public static BarriersInsertionTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }

    }

    /**
     * Defines the type to be inserted by SolarGeo3D.
     */
    public enum PVModuleInsertionTypesMapping implements ITypesMapping {
        /**
         * Lookup indices follow this order: 0 DOWN_LEFT, 1 DOWN_RIGHT, 2 UPPER_LEFT, 3
         * UPPER_RIGHT, 4 DOWN_MIDDLE, 5 UPPER_MIDDLE. So getEnumFor(4) yields
         * INSERT_MODULE_DOWN_MIDDLE and getEnumFor(6) yields null.
         */
        INSERT_MODULE_DOWN_LEFT(ISolarGeo3D.ModusGeneratorfeld.MODULE_EINSETZEN_UNTEN_LINKS),
        INSERT_MODULE_DOWN_RIGHT(ISolarGeo3D.ModusGeneratorfeld.MODULE_EINSETZEN_UNTEN_RECHTS),
        INSERT_MODULE_UPPER_LEFT(ISolarGeo3D.ModusGeneratorfeld.MODULE_EINSETZEN_OBEN_LINKS),
        INSERT_MODULE_UPPER_RIGHT(ISolarGeo3D.ModusGeneratorfeld.MODULE_EINSETZEN_OBEN_RECHTS),
        INSERT_MODULE_DOWN_MIDDLE(ISolarGeo3D.ModusGeneratorfeld.MODULE_EINSETZEN_MITTE_UNTEN),
        INSERT_MODULE_UPPER_MIDDLE(ISolarGeo3D.ModusGeneratorfeld.MODULE_EINSETZEN_MITTE_OBEN);
        private ITypeDef mCommandToExecute = null;
        private PVModuleInsertionTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, PVModuleInsertionTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        private static final Map<Integer, PVModuleInsertionTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            int i = 0;
            for (PVModuleInsertionTypesMapping value : EnumSet.allOf(PVModuleInsertionTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        public static PVModuleInsertionTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        public static PVModuleInsertionTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }
    }

    /**
     * Defines the roof orientation passed to SolarGeo3D.
     */
    public enum RoofOrientationTypesMapping implements ITypesMapping {
        /**
         * Wraps DACHAUSRICHTUNG values rather than ModusGeneratorfeld modes. Unlike the other
         * enums it builds no lookup maps, so a name lookup here must go through valueOf, which
         * throws for an unknown name instead of returning null.
         */
        ROOF_ORIENTATION_EAST(DACHAUSRICHTUNG.Ost),
        ROOF_ORIENTATION_WEST(DACHAUSRICHTUNG.West),
        ROOF_ORIENTATION_SOUTH(DACHAUSRICHTUNG.Süd),
        ROOF_ORIENTATION_NORTH(DACHAUSRICHTUNG.Nord),
        ROOF_ORIENTATION_NORTH_EAST(DACHAUSRICHTUNG.Nordost),
        ROOF_ORIENTATION_NORTH_WEST(DACHAUSRICHTUNG.Nordwest),
        ROOF_ORIENTATION_SOUTH_EAST(DACHAUSRICHTUNG.Südost),
        ROOF_ORIENTATION_SOUTH_WEST(DACHAUSRICHTUNG.Südwest);
        /**
         * Left null only by the no-argument constructor, which none of the eight constants uses.
         */
        private ITypeDef mOrientation;
        private RoofOrientationTypesMapping() {}
        private RoofOrientationTypesMapping(ITypeDef orientation) {
            this.mOrientation = orientation;
        }

        /**
         * Returns the orientation, not an editing command; the method name is the one declared by
         * ITypesMapping.
         */
        @Override
        public ITypeDef getCommand() {
            return mOrientation;
        }
    }

    /**
     * Defines the roof coordinate type to be inserted by SolarGeo3D.
     */
    public enum RoofCoordinatesInsertionTypesMapping implements ITypesMapping {
        /**
         * INSERT_ROOF_COORDINATES is index 0 and EDIT_ROOF_COORDINATES index 1. The begin and end
         * modes follow at 2 and 3, one position later than in RoofCoordinateDeleteTypesMapping, so
         * equal indices in the two enums do not mean equal commands.
         */
        INSERT_ROOF_COORDINATES(ISolarGeo3D.ModusGeneratorfeld.NEW_ROOF_COORDINATE),
        EDIT_ROOF_COORDINATES(ISolarGeo3D.ModusGeneratorfeld.EDIT_ROOF_COORDINATE),
        BEGIN_ROOF_COORDINATES_MODE(ISolarGeo3D.ModusGeneratorfeld.BEGIN_EDIT_ROOF_LAYOUT),
        END_ROOF_COORDINATES_MODE(ISolarGeo3D.ModusGeneratorfeld.END_EDIT_ROOF_LAYOUT);
        private ITypeDef mCommandToExecute = null;
        private RoofCoordinatesInsertionTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, RoofCoordinatesInsertionTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        private static final Map<Integer, RoofCoordinatesInsertionTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            int i = 0;
            for (RoofCoordinatesInsertionTypesMapping value : EnumSet.allOf(RoofCoordinatesInsertionTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        public static RoofCoordinatesInsertionTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        public static RoofCoordinatesInsertionTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }
    }

    /**
     * Defines the manual string manipulation mode of SolarGeo3D.
     */
    public enum ManualStringsTypesMapping implements ITypesMapping {
        /**
         * Single constant, so only index 0 and the name "MANUAL_STRING_MANIPULATION" resolve to a
         * value.
         */
        MANUAL_STRING_MANIPULATION(ISolarGeo3D.ModusGeneratorfeld.MANUAL_STRING_MANIPULATION);
        private ITypeDef mCommandToExecute = null;
        private ManualStringsTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, ManualStringsTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        private static final Map<Integer, ManualStringsTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            int i = 0;
            for (ManualStringsTypesMapping value : EnumSet.allOf(ManualStringsTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        public static ManualStringsTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        public static ManualStringsTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }
    }

    /**
     * Defines the select type to be switched to by SolarGeo3D.
     */
    public enum SelectTypesMapping implements ITypesMapping {
        /**
         * SELECT_MODE wraps ModusGeneratorfeld.NONE rather than a separately named select command.
         */
        SELECT_MODE(ISolarGeo3D.ModusGeneratorfeld.NONE);
        private ITypeDef mCommandToExecute = null;
        private SelectTypesMapping(ITypeDef commandToExecute) {this.mCommandToExecute = commandToExecute;}
        @Override
        public ITypeDef getCommand() {
            return mCommandToExecute;
        }

        // Lookup table
        private static final Map<String, SelectTypesMapping> sLOOKUP_BY_NAME = new HashMap<>();
        private static final Map<Integer, SelectTypesMapping> sLOOKUP_BY_INDEX = new HashMap<>();
        static {
            int i = 0;
            for (SelectTypesMapping value : EnumSet.allOf(SelectTypesMapping.class)) {
                sLOOKUP_BY_NAME.put(value.name(), value);
                sLOOKUP_BY_INDEX.put(i++, value);
            }
        }
        public static SelectTypesMapping getEnumFor(String name) { return sLOOKUP_BY_NAME.get(name); }
        /**
         * As in each enum here, index 0 is the first constant; SelectTypesMapping has only one, so
         * any other index returns null.
         */
        public static SelectTypesMapping getEnumFor(int i) { return sLOOKUP_BY_INDEX.get(i); }
    }
}
