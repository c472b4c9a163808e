/*
 * Runs a user-programmed controller. build() compiles its table properties into math parsers: up
 * to 16 state conditions, 16 output formulas per state and 16 auxiliary values.
 * initialiseTimestep() evaluates them once per simulation step. Each step first shifts current
 * readings into previous ones, then computes the values in index order, then picks the
 * lowest-numbered state whose condition is nonzero, then evaluates that state's output formulas in
 * order and hands them to the connected outputs. terminateTimestep() records the active state and
 * the used values for display. The parser and reading arrays are transient, so build() must run
 * before any timestep, including after deserialization.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Property.TablePropertyClassProgrammableControllerState;
import ch.spf.PS4Project.Property.TablePropertyClassProgrammableControllerValue;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import com.Ostermiller.util.StringHelper;
import com.bestcode.mathparser.IFunction;
import com.bestcode.mathparser.IMathParser;
import com.bestcode.mathparser.IParameter;
import com.bestcode.mathparser.MathParserFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends Controller but drops its two inherited outputs in favour of sixteen numbered outputs and
 * sixteen inputs, each wired through a ControllerDisplayProperty.
 */
public class ProgrammableController extends Controller implements Serializable
{
  //==================================================================================================
  // Serializable
  //==================================================================================================
  static final long serialVersionUID = 42;

  //==================================================================================================
  // Members
  //==================================================================================================
  private final static int sNumberOfInputs = 16;
  /**
   * Input connections. An input counts as used only when getDisplayProperty() is non-null, and
   * only used inputs are read or bound to expressions as I1..I16 and PI1..PI16.
   */
  private ControllerDisplayProperty mI[] = new ControllerDisplayProperty[sNumberOfInputs];
  /**
   * Input readings of the current and the previous timestep, shifted at the start of
   * initialiseTimestep().
   */
  private transient float mIcurrent[];
  private transient float mIprevious[];

  private final static int sNumberOfOutputs = 16;
  /**
   * Output connections, bound to expressions as O1..O16 for this step and PO1..PO16 for the
   * previous one.
   */
  private ControllerDisplayProperty mO[] = new ControllerDisplayProperty[sNumberOfOutputs];
  private transient float mOcurrent[];
  private transient float mOprevious[];
  /**
   * Output formula parsers indexed [state][output]; an entry is null where that state has no
   * formula for that output.
   */
  private transient IMathParser mParserOutputs[][];

  private final static int sNumberOfStates = 16;
  /**
   * One condition parser per state, null for states without a description; a nonzero result makes
   * the state active.
   */
  private transient IMathParser mParserStates[];

  private final static int sNumberOfValues = 16;
  /**
   * Value results of this step and the previous one, bound as H1..H16 and PH1..PH16; constants
   * keep the number set in build().
   */
  private transient float mVcurrent[];
  private transient float mVprevious[];
  /**
   * Kind of each used value. Constant and IntermediateResult are handled directly; every other
   * kind goes through the slot's Timer.
   */
  private transient TablePropertyClassProgrammableControllerValue.Types mTypeValues[];
  private transient Timer mTimer[];
  /**
   * Non-null exactly for used values after build(). initialiseSimulation, terminateTimestep and
   * collectAnalyseSimulationData test this to decide whether a value is shown.
   */
  private transient IMathParser mParserValues[];

  /**
   * Result of the inherited getCurrentControllerStatus for the current hour, bound to expressions
   * as TC (1 or 0).
   */
  private transient boolean mTCcurrent;

  /**
   * Value of SimulationTime.getSecondOfYear() for this step, bound to expressions as TS.
   */
  private transient int mSimulationTime;

  /**
   * Zero-based index of the active state and of the previous step's state. Expressions see them as
   * S and PS, while the display shows the index plus one.
   */
  private transient int mScurrent;
  private transient int mSprevious;

  /**
   * Publishes the active state and each used value once per step for graphs and for simulation
   * analysis labels.
   */
  private DisplayProperty mDisplayPropertyState = null;
  private DisplayProperty mDisplayPropertyValues[] = null;

  //==================================================================================================
  // Methods: Constructor
  //==================================================================================================
  public ProgrammableController()
  {
    super("", "", "Programmable");

    // The two inherited outputs are taken out of the display list and cleared, so only the sixteen
    // numbered outputs below remain in it.
    mControllerDisplayList.remove(mOutput1);
    mOutput1 = null;
    mControllerDisplayList.remove(mOutput2);
    mOutput2 = null;

    for (int i = 0; i < sNumberOfInputs; i++)
    {
      mI[i] = new ControllerDisplayProperty(this, "ProgrammableControllerInput" + (i + 1),
                                            "", true, true, false);
    }

    for (int i = 0; i < sNumberOfOutputs; i++)
    {
      mO[i] = new ControllerDisplayProperty(this, "ProgrammableControllerOutput" + (i + 1),
                                            "", false, true, false);
    }

    // Visible in graphs and not controllable; terminateTimestep() writes the 1-based state number
    // here.
    mDisplayPropertyState = new DisplayProperty("ProgrammableControllerDisplayPropertyState",
                                                " ", this);
    mDisplayPropertyState.setIsVisibleInGraph(true);
    mDisplayPropertyState.setControllable(false);

    mDisplayPropertyValues = new DisplayProperty[sNumberOfValues];
    for (int i = 0; i < mDisplayPropertyValues.length; i++)
    {
      // One display per value slot with a 1-based suffix; only slots holding a used value get
      // timestep storage and are written during simulation.
      mDisplayPropertyValues[i] = new DisplayProperty("ProgrammableControllerDisplayPropertyValue" +
                                                      (1 + i),
                                                      " ", this);
      mDisplayPropertyValues[i].setIsVisibleInGraph(true);
      mDisplayPropertyValues[i].setControllable(false);
    }
  }

  //==================================================================================================
  // Methods: Build controller
  //==================================================================================================

  @Override
  public void build() throws ValidationUserException
  {
    // Creates the transient arrays if missing, for example after deserialization, and then zeroes
    // every reading so a rebuilt controller starts with an empty history.
    initArrays();

    for (int i = 0; i < sNumberOfInputs; i++)
    {
      mIcurrent[i] = 0;
      mIprevious[i] = 0;
    }
    for (int i = 0; i < sNumberOfValues; i++)
    {
      mVcurrent[i] = 0;
      mVprevious[i] = 0;
    }
    for (int i = 0; i < sNumberOfOutputs; i++)
    {
      mOcurrent[i] = 0;
      mOprevious[i] = 0;
    }
    // Resetting the state to index 0 means state 1's output formulas are used until some condition
    // turns true.
    mTCcurrent = false;
    mSimulationTime = 0;
    mScurrent = 0;
    mSprevious = 0;

    // The keywords AND, OR and NOT in each condition and formula are rewritten before parsing. Any
    // parser error becomes a ValidationUserException naming this controller.
    for (int i = 0; i < sNumberOfStates; i++)
    {
      TableProperty tableProperty = getTableProperty(("ProgrammableControllerState"
                                                      + (i + 1)));
      TablePropertyClassProgrammableControllerState dpcs
        = (TablePropertyClassProgrammableControllerState)tableProperty.getTablePropertyClass();

      try
      {
        if (dpcs.isDescriptionSet())
        {
          // The custom functions are registered before setExpression, so conditions and formulas
          // can call MATCHFLOW, MATCHPOWER, MATCHRATE and MEANVALUE.
          mParserStates[i] = MathParserFactory.create();
          addFunctions(mParserStates[i]);
          mParserStates[i].setExpression(replaceOperators(dpcs.getCondition()));
          mParserStates[i].setOptimizationOn(true);

          for (int j = 0; j < sNumberOfOutputs; j++)
          {
            if (dpcs.isOutputSet(j))
            {
              mParserOutputs[i][j] = MathParserFactory.create();
              addFunctions(mParserOutputs[i][j]);
              mParserOutputs[i][j].setExpression(replaceOperators(dpcs.getOutput(j)));
              mParserOutputs[i][j].setOptimizationOn(true);
            }
            else
            {
              // Explicit nulls matter because the arrays survive rebuilds; a formula removed since
              // the last build must not be evaluated again.
              mParserOutputs[i][j] = null;
            }
          }
        }
        else
        {
          mParserStates[i] = null;
        }
      }
      catch (Exception e)
      {
        throw new ValidationUserException(53, toString(), e.getLocalizedMessage());
      }
    }

    // The zeroing loop above must come before this one, otherwise the constants set here would be
    // wiped.
    for (int i = 0; i < sNumberOfValues; i++)
    {
      TableProperty tableProperty = getTableProperty(("ProgrammableControllerValue"
                                                      + (i + 1)));
      TablePropertyClassProgrammableControllerValue dpcv
        = (TablePropertyClassProgrammableControllerValue)tableProperty.getTablePropertyClass();

      try
      {
        if (dpcv.isDescriptionSet())
        {
          mTypeValues[i] = dpcv.getType();

          if (mTypeValues[i].equals(TablePropertyClassProgrammableControllerValue.Types.Constant))
          {
            // A parser without an expression is still created for a constant so the slot counts as
            // used; the number itself is fixed here and never re-evaluated.
            mParserValues[i] = MathParserFactory.create();
            mVcurrent[i] = dpcv.getConstant();
          }
          else
          {
            if (mTypeValues[i].equals(
                      TablePropertyClassProgrammableControllerValue.Types.IntermediateResult))
            {
              mParserValues[i] = MathParserFactory.create();
              addFunctions(mParserValues[i]);
              mParserValues[i].setExpression(replaceOperators(dpcv.getCondition()));
              mParserValues[i].setOptimizationOn(true);
            }
            else
            {
              // A fresh Timer on every build drops any delay left running from an earlier
              // simulation; the delay comes from the value's table entry.
              mTimer[i] = new Timer(dpcv.getDelay());
              mParserValues[i] = MathParserFactory.create();
              addFunctions(mParserValues[i]);
              mParserValues[i].setExpression(replaceOperators(dpcv.getCondition()));
              mParserValues[i].setOptimizationOn(true);
            }
          }
        }
        else
        {
          mParserValues[i] = null;
        }
      }
      catch (Exception e)
      {
        throw new ValidationUserException(53, toString(), e.getLocalizedMessage());
      }
    }
    // super.build() runs only after every parser has compiled without error.
    super.build();
  }

  //==================================================================================================
  // Methods: ControllerInterface
  //==================================================================================================
  @Override
  public void initialiseSimulation(boolean analyseSimulation) throws SimulationUserException
  {
    // Only used value displays get timestep storage, matching what terminateTimestep() writes;
    // mParserValues must already exist from build().
    super.initialiseSimulation(analyseSimulation);

    mDisplayPropertyState.setTimestepValues(analyseSimulation);
    for (int i = 0; i < mDisplayPropertyValues.length; i++)
    {
      if (mParserValues[i] != null)
        mDisplayPropertyValues[i].setTimestepValues(analyseSimulation);
    }
  }

  /**
   * Evaluates one step in a fixed order (values, then state, then outputs), so each stage can read
   * the results of the one before. Within values and outputs, only lower-numbered results of this
   * step are visible as H and O. The P-prefixed variables give last step's numbers. Errors while
   * binding or evaluating are wrapped in ValidationUserException; evaluation errors carry the
   * 1-based index of the failing value, state or output.
   */
  @Override
  public void initialiseTimestep() throws ValidationUserException
  {

    //--- Acquire inputs ---
    for (int i = 0; i < sNumberOfInputs; i++)
    {
      // Unconnected inputs are skipped and keep the zero set in build().
      if (mI[i].getDisplayProperty() != null)
      {
        mIprevious[i] = mIcurrent[i];
        mIcurrent[i] = mI[i].getDisplayProperty().getFloatBaseUnit();
      }
    }

    //--- Acquire outputs ---
    for (int i = 0; i < sNumberOfOutputs; i++)
    {
      if (mO[i].getDisplayProperty() != null)
      {
        // Only the previous output is shifted here; the current one is replaced below, and only if
        // the active state has a formula for it.
        mOprevious[i] = mOcurrent[i];
      }
    }

    //--- Acquire values ---
    for (int i = 0; i < sNumberOfValues; i++)
    {
      // Every slot shifts, constants included, so PH of a constant equals the constant.
      mVprevious[i] = mVcurrent[i];
    }

    mSimulationTime = SimulationTime.getSecondOfYear();

    // Integer division passes the whole hour; for example, second 7300 gives hour 2.
    mTCcurrent = getCurrentControllerStatus(mSimulationTime / 3600);

    // mSprevious is fixed before the state search, so PS means last step's state in every
    // expression.
    mSprevious = mScurrent;

    //--- Read final values and store intermediate result ---
    for (int i = 0; i < sNumberOfValues; i++)
    {
      if (mParserValues[i] != null)
      {
        try
        {
          for (int j = 0; j < sNumberOfInputs; j++)
          {
            if (mI[j].getDisplayProperty() != null)
            {
              mParserValues[i].setVariable("PI" + (j + 1), mIprevious[j]);
              mParserValues[i].setVariable("I" + (j + 1), mIcurrent[j]);
            }
          }

          for (int j = 0; j < sNumberOfOutputs; j++)
          {
            if (mO[j].getDisplayProperty() != null)
            {
              mParserValues[i].setVariable("PO" + (j + 1), mOprevious[j]);
            }
          }

          // H is bound only for used values with a lower index: value 3 (i = 2) sees H1 and H2 but
          // not H3 or later. PH is bound for all 16 slots, and unused ones read 0.
          for (int j = 0; j < sNumberOfValues; j++)
          {
            mParserValues[i].setVariable("PH" + (j + 1), mVprevious[j]);
            if (mParserValues[j] != null && i > j)
            {
              mParserValues[i].setVariable("H" + (j + 1), mVcurrent[j]);
            }
          }

          mParserValues[i].setVariable("TS", mSimulationTime);
          mParserValues[i].setVariable("TC", (mTCcurrent) ? 1.0 : 0.0);
          mParserValues[i].setVariable("PS", mSprevious);
        }
        catch (Exception e)
        {
          throw new ValidationUserException(53, toString(), e.getLocalizedMessage());
        }

        try
        {
          // Constants are skipped here and keep the number set in build().
          if (!mTypeValues[i].equals(TablePropertyClassProgrammableControllerValue
                                       .Types.Constant))
          {
            if (mTypeValues[i].equals(TablePropertyClassProgrammableControllerValue
                                        .Types.IntermediateResult))
            {
              mVcurrent[i] = (float)mParserValues[i].getValue();
            }
            else
            {
              // For timer kinds, the expression result (nonzero meaning true) is passed to the
              // slot's Timer together with the current time.
              float tCurrent = (float)mParserValues[i].getValue();
              mVcurrent[i] = mTimer[i].calculate(mTypeValues[i], tCurrent, mSimulationTime);
            }
          }
        }
        catch (Exception e)
        {
          // The 1-based value number is passed along with the controller name and the parser
          // message.
          throw new ValidationUserException(52,
                                            ("" + (i + 1)), toString(),
                                            e.getLocalizedMessage());
        }
      }
    }

    //--- Search active state and store it ---
    for (int i = 0; i < sNumberOfStates; i++)
    {
      if (mParserStates[i] != null)
      {
        try
        {
          for (int j = 0; j < sNumberOfInputs; j++)
          {
            if (mI[j].getDisplayProperty() != null)
            {
              mParserStates[i].setVariable("PI" + (j + 1), mIprevious[j]);
              mParserStates[i].setVariable("I" + (j + 1), mIcurrent[j]);
            }
          }

          // Unlike value expressions, state conditions see H for every used value, because all
          // values were computed above.
          for (int j = 0; j < sNumberOfValues; j++)
          {
            if (mParserValues[j] != null)
            {
              mParserStates[i].setVariable("PH" + (j + 1), mVprevious[j]);
              mParserStates[i].setVariable("H" + (j + 1), mVcurrent[j]);
            }
          }

          for (int j = 0; j < sNumberOfOutputs; j++)
          {
            if (mO[j].getDisplayProperty() != null)
            {
              mParserStates[i].setVariable("PO" + (j + 1), mOprevious[j]);
            }
          }

          mParserStates[i].setVariable("TS", mSimulationTime);
          mParserStates[i].setVariable("TC", (mTCcurrent) ? 1.0 : 0.0);
          mParserStates[i].setVariable("PS", mSprevious);
        }
        catch (Exception e)
        {
          throw new ValidationUserException(53, toString(), e.getLocalizedMessage());
        }
        boolean result = false;
        try
        {
          result = (mParserStates[i].getValue() != 0);
          if (result)
            mScurrent = i;
        }
        catch (Exception e)
        {
          throw new ValidationUserException(50,
                                            ("" + (i + 1)), toString(),
                                            e.getLocalizedMessage());
        }
        // Stopping here keeps the lowest-numbered true state even if later conditions would also
        // hold.
        if (result)
          break;
      }
    }

    //--- Read outputs ---
    for (int o = 0; o < sNumberOfOutputs; o++)
    {
      try
      {
        for (int i = 0; i < sNumberOfInputs; i++)
        {
          if (mI[i].getDisplayProperty() != null)
          {
            if (mParserOutputs[mScurrent][o] != null)
            {
              mParserOutputs[mScurrent][o].setVariable("PI" + (i + 1), mIprevious[i]);
              mParserOutputs[mScurrent][o].setVariable("I" + (i + 1), mIcurrent[i]);
            }
          }
        }

        for (int i = 0; i < sNumberOfValues; i++)
        {
          if (mParserValues[i] != null)
          {
            if (mParserOutputs[mScurrent][o] != null)
            {
              mParserOutputs[mScurrent][o].setVariable("PH" + (i + 1), mVprevious[i]);
              mParserOutputs[mScurrent][o].setVariable("H" + (i + 1), mVcurrent[i]);
            }
          }
        }

        for (int i = 0; i < sNumberOfOutputs; i++)
        {
          if (mO[i].getDisplayProperty() != null)
          {
            if (mParserOutputs[mScurrent][o] != null)
            {
              mParserOutputs[mScurrent][o].setVariable("PO" + (i + 1), mOprevious[i]);
              if (o > i)
              {
                // Only use output values, which have already been calculated
                mParserOutputs[mScurrent][o].setVariable("O" + (i + 1), mOcurrent[i]);
              }
            }
          }
        }
        // S is bound only for output formulas; values and conditions see only PS.
        if (mParserOutputs[mScurrent][o] != null)
        {
          mParserOutputs[mScurrent][o].setVariable("TS", mSimulationTime);
          mParserOutputs[mScurrent][o].setVariable("TC", (mTCcurrent) ? 1.0 : 0.0);
          mParserOutputs[mScurrent][o].setVariable("S", mScurrent);
          mParserOutputs[mScurrent][o].setVariable("PS", mSprevious);
        }
      }
      catch (Exception e)
      {
        throw new ValidationUserException(53, toString(), e.getLocalizedMessage());
      }

      // An output with no formula in the active state is neither computed nor written, so
      // mOcurrent keeps its last number.
      if (mParserOutputs[mScurrent][o] != null)
      {
        try
        {
          mOcurrent[o] = (float)mParserOutputs[mScurrent][o].getValue();
        }
        catch (Exception e)
        {
          throw new ValidationUserException(51,
                                            ("" + (o + 1)), ("" + (mScurrent + 1)),
                                            toString(), e.getLocalizedMessage());
        }

        // Passes the new number to the inherited setState for the output's connected display
        // property.
        setState(mO[o].getDisplayProperty(), true, true, mOcurrent[o]);
      }
    }
  }

  /**
   * After the inherited step end, publishes the state as a 1-based number (index 0 shows as 1) and
   * the current number of each used value.
   */
  @Override
  public void terminateTimestep()
  {
    super.terminateTimestep();
    mDisplayPropertyState.writeValue(mScurrent + 1);
    for (int i = 0; i < mDisplayPropertyValues.length; i++)
    {
      if (mParserValues[i] != null)
        mDisplayPropertyValues[i].writeValue(mVcurrent[i]);
    }
  }

  //==================================================================================================
  // Methods: ProgrammableController
  //==================================================================================================
  private String replaceOperators(String value)
  {
    // Each occurrence of the upper-case keywords becomes a symbol operator; for example, "I1>0 AND
    // NOT I2" becomes "I1>0 & ! I2".
    value = StringHelper.replace(value, "AND", "&");
    value = StringHelper.replace(value, "OR", "|");
    value = StringHelper.replace(value, "NOT", "!");

    return value;
  }

  private void addFunctions(IMathParser parser) throws Exception
  {
    // Gives the parser the four helper functions under the names expressions use; it is called on
    // each parser before its expression is set.
    parser.createFunc("MATCHFLOW", new FunctionMatchflow());
    parser.createFunc("MATCHPOWER", new FunctionMatchpower());
    parser.createFunc("MATCHRATE", new FunctionMatchrate());
    parser.createFunc("MEANVALUE", new FunctionMeanvalue());
  }

  private void initArrays()
  {
    // mIcurrent marks all transient arrays. They are created together once and then reused, so
    // after deserialization the first call recreates every one of them.
    if (mIcurrent == null)
    {
      mIcurrent = new float[sNumberOfInputs];
      mIprevious = new float[sNumberOfInputs];

      mVcurrent = new float[sNumberOfValues];
      mVprevious = new float[sNumberOfValues];

      mTypeValues = new TablePropertyClassProgrammableControllerValue.Types[sNumberOfValues];
      mTimer = new Timer[sNumberOfValues];
      mParserValues = new IMathParser[sNumberOfValues];

      mOcurrent = new float[sNumberOfOutputs];
      mOprevious = new float[sNumberOfOutputs];

      mParserStates = new IMathParser[sNumberOfStates];
      mParserOutputs = new IMathParser[sNumberOfStates][sNumberOfOutputs];
    }
  }

  /**
   * True when output i (0-based, 0 to 15) is connected; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean getOutputUsed(int i)
  {
    return mO[i].getDisplayProperty() != null;
  }

  //==================================================================================================
  // Methods: ControllableInterface
  //==================================================================================================

  /**
   * Hides the states and values following an unused one, unused ones when the controller is not
   * editable, and the time and profile properties.
   */
  @Override
  public List<TableProperty> getTablePropertiesToHide()
  {
    List<TableProperty> tablePropertyListToHide = super.getTablePropertiesToHide();

    initArrays();

    // Walks from 15 down to 1, comparing state i with state i+1 (1-based names); slot i+1 is
    // hidden when both are empty. With only states 1 and 2 defined, states 4 to 16 are hidden and
    // 3 stays as a free slot. State 1 is never hidden by this rule.
    for (int i = sNumberOfStates - 1; i > 0; i--)
    {
      TablePropertyClassProgrammableControllerState t0
        = (TablePropertyClassProgrammableControllerState)getTableProperty("ProgrammableControllerState"
                                                                          + i).getTablePropertyClass();
      TablePropertyClassProgrammableControllerState t1
        = (TablePropertyClassProgrammableControllerState)getTableProperty(("ProgrammableControllerState"
                                                                           + (i + 1)))
          .getTablePropertyClass();
      if (!t0.isDescriptionSet() && !t1.isDescriptionSet())
      {
        tablePropertyListToHide.add(getTableProperty("ProgrammableControllerState" + (i + 1)));
      }
      // When the controller is not editable, every empty slot from 1 to 15 is hidden as well; slot
      // 16 is hidden only by the rule above.
      if (!t0.isDescriptionSet() && !(AppearanceFactory.getInstance()
          .getAppearanceCharacteristic().isProgrammableControllerEditable()))
      {
        tablePropertyListToHide.add(getTableProperty("ProgrammableControllerState" + i));
      }
    }

    // Value slots follow the same two rules as states.
    for (int i = sNumberOfValues - 1; i > 0; i--)
    {
      TablePropertyClassProgrammableControllerValue t0
        = (TablePropertyClassProgrammableControllerValue)getTableProperty(("ProgrammableControllerValue"
                                                                           + i)).getTablePropertyClass();
      TablePropertyClassProgrammableControllerValue t1
        = (TablePropertyClassProgrammableControllerValue)getTableProperty(("ProgrammableControllerValue"
                                                                           + (i + 1)))
          .getTablePropertyClass();
      if (!t0.isDescriptionSet() && !t1.isDescriptionSet())
      {
        tablePropertyListToHide.add(getTableProperty("ProgrammableControllerValue" + (i + 1)));
      }
      if (!t0.isDescriptionSet() && !(AppearanceFactory.getInstance().getAppearanceCharacteristic()
          .isProgrammableControllerEditable()))
      {
        tablePropertyListToHide.add(getTableProperty("ProgrammableControllerValue" + i));
      }
    }

    tablePropertyListToHide.add(getTableProperty("HourOfDay"));
    tablePropertyListToHide.add(getTableProperty("DayOfWeek"));
    tablePropertyListToHide.add(getTableProperty("MonthOfYear"));
    tablePropertyListToHide.add(getTableProperty("HoursEnabled"));
    tablePropertyListToHide.add(getTableProperty("DaysEnabled"));
    tablePropertyListToHide.add(getTableProperty("MonthsEnabled"));
    tablePropertyListToHide.add(getTableProperty("Profile"));
    tablePropertyListToHide.add(getTableProperty("Parity"));
    tablePropertyListToHide.add(getTableProperty("Profile.SpfNr"));
    tablePropertyListToHide.add(getTableProperty("Profile.ProfileType"));
    tablePropertyListToHide.add(getTableProperty("Profile.ProfileFileName"));
    return tablePropertyListToHide;
  }

  /**
   * Hides the inputs and outputs following an unused one, and unused ones when the controller is
   * not editable.
   */
  @Override
  public List<ControllerDisplayProperty> getControllerPropertiesToHide()
  {
    List<ControllerDisplayProperty> controllerPropertyListToHide
      = super.getControllerPropertiesToHide();

    initArrays();

    // Inputs use 0-based indexes: index i is hidden when both it and i-1 are unconnected, so
    // Input1 is never hidden by this rule. With inputs 1 to 3 connected, Input4 stays and Input5
    // to Input16 are hidden.
    for (int i = sNumberOfInputs - 1; i > 0; i--)
    {
      if (mI[i].getDisplayProperty() == null && mI[i - 1].getDisplayProperty() == null)
      {
        controllerPropertyListToHide.add(mI[i]);
      }
      // When not editable, every unconnected input except Input1 is hidden.
      if (mI[i].getDisplayProperty() == null && !(AppearanceFactory.getInstance()
          .getAppearanceCharacteristic().isProgrammableControllerEditable()))
      {
        controllerPropertyListToHide.add(mI[i]);
      }
    }

    // Outputs follow the same rules as inputs.
    for (int i = sNumberOfOutputs - 1; i > 0; i--)
    {
      if (mO[i].getDisplayProperty() == null && mO[i - 1].getDisplayProperty() == null)
      {
        controllerPropertyListToHide.add(mO[i]);
      }
      if (mO[i].getDisplayProperty() == null && !(AppearanceFactory.getInstance()
          .getAppearanceCharacteristic().isProgrammableControllerEditable()))
      {
        controllerPropertyListToHide.add(mO[i]);
      }
    }

    return controllerPropertyListToHide;
  }

  /**
   * Labels for the active state and for each used value.
   */
  @Override
  public List<LabelData> collectAnalyseSimulationData(int lineOffset)
  {
    List<LabelData> displayPropertyListLabels = new ArrayList<>();

    // The state label sits at offset (-5, -3). Each value slot is 14 lower than the one before, so
    // value 3 (i = 2) lands at 35 + 28 = 63, and unused slots leave gaps.
    displayPropertyListLabels.add(new LabelData(-5, -3, mDisplayPropertyState, lineOffset));

    for (int i = 0; i < mDisplayPropertyValues.length; i++)
    {
      if (mParserValues[i] != null)
      {
        displayPropertyListLabels.add(new LabelData(-5, 35 + i * 14,
                                                    mDisplayPropertyValues[i],
                                                    lineOffset));
      }
    }
    return displayPropertyListLabels;
  }

  //==================================================================================================
  // Methods: Serializable
  //==================================================================================================

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // Only non-transient fields are restored; the transient arrays stay null until initArrays()
    // runs from build() or from one of the hide methods.
    in.defaultReadObject();
  }

  //==================================================================================================
  // Classes
  //==================================================================================================
  private class Timer
  {
    /**
     * Delay from the value's table entry, in the same units as TS, and the time at which the
     * running delay ends; 0 means no delay is running.
     */
    private transient int mSetValueTimer = 0;
    private transient int mRunValueTimer = 0;

    //-------------------------------------------------------------------------
    private Timer(int delay)
    {
      mSetValueTimer = delay;
    }

    //-------------------------------------------------------------------------
    private float calculate(TablePropertyClassProgrammableControllerValue.Types type, float tCurrent,
                            int simulationTime)
    {
      // Returns 1 or 0 from the condition tCurrent (nonzero is true) and the end time; each timer
      // kind registers a newly set end time with SimulationTime.
      float value = 0;

      switch (type)
      {
        case IntermediateResult:
          value = tCurrent;
          break;

          // The output becomes 1 only after the condition has held for the delay. With delay 600
          // and the condition true from 1000, the end is 1600 and the output is 1 from the first
          // step at or after 1600; a false condition clears the end.
          case TimerSE:
            if ((mRunValueTimer == 0) && float2boolean(tCurrent))
          {
            mRunValueTimer = simulationTime + mSetValueTimer;
            SimulationTime.registerTimestep(mRunValueTimer);
          }
          if (!float2boolean(tCurrent))
          {
            mRunValueTimer = 0;
          }
          value = boolean2float((simulationTime >= mRunValueTimer) && float2boolean(tCurrent));
          break;

          // The output is 1 from the step the condition turns true until the delay ends, and drops
          // early when the condition goes false.
          case TimerSI:
            if ((mRunValueTimer == 0) && float2boolean(tCurrent))
          {
            mRunValueTimer = simulationTime + mSetValueTimer;
            SimulationTime.registerTimestep(mRunValueTimer);
          }
          if (!float2boolean(tCurrent))
          {
            mRunValueTimer = 0;
          }
          value = boolean2float((simulationTime < mRunValueTimer) && float2boolean(tCurrent));
          break;

          // The end time restarts on every step with a true condition, so the output stays 1 while
          // the condition holds and for the delay after its last true step. Last true at 2000 with
          // delay 300 keeps 1 for steps before 2300.
          case TimerSA:
            if (float2boolean(tCurrent))
          {
            mRunValueTimer = simulationTime + mSetValueTimer;
            SimulationTime.registerTimestep(mRunValueTimer);
          }
          if ((mRunValueTimer < simulationTime) && !float2boolean(tCurrent))
          {
            mRunValueTimer = 0;
          }
          value = boolean2float((simulationTime < mRunValueTimer) || float2boolean(tCurrent));
          break;

          // Once started by a true condition, the output stays 1 until the delay ends, whatever
          // the condition does. The end is cleared only on the first step after it has passed, so
          // a condition still true restarts it on a later step.
          case TimerSV:
            if ((mRunValueTimer == 0) && float2boolean(tCurrent))
          {
            mRunValueTimer = simulationTime + mSetValueTimer;
            SimulationTime.registerTimestep(mRunValueTimer);
          }
          if (mRunValueTimer < simulationTime)
          {
            mRunValueTimer = 0;
          }
          value = boolean2float(simulationTime < mRunValueTimer);
          break;

        // Not possible cases
        case Constant:
          value = 0;
          break;

        default:
          break;
      }
      return value;
    }

    private boolean float2boolean(float value)
    {
      // Any nonzero number, negative or NaN included, counts as true.
      return (value != 0.0f);
    }

    private float boolean2float(boolean bit)
    {
      return (bit) ? 1.0f : 0.0f;
    }
  }

  //==================================================================================================
  // Functions
  //==================================================================================================
  private class FunctionMeanvalue implements IFunction
  {

    /**
     * MEANVALUE(a, b) returns the arithmetic mean, so MEANVALUE(20, 30) is 25.
     */
    @Override
    public double run(IParameter[] param)
    {
      return ((param[0].getValue() + param[1].getValue()) / 2.0);
    }

    /**
     * The declared argument count matches the param indexes read in run.
     */
    @Override
    public int getNumberOfParams()
    {
      return 2;
    }
  }

  private class FunctionMatchrate implements IFunction
  {

    @Override
    public double run(IParameter[] param)
    {
      double value;

      // MATCHRATE(a, b, c) gives (c - b) / (a - b) clamped to 0..1 when a exceeds b, else 1; the
      // guard keeps a zero or negative span out of the division. For example, (60, 20, 50) gives
      // 30 / 40 = 0.75.
      if ((param[0].getValue() - param[1].getValue()) > 0)
      {
        value = ((param[2].getValue() - param[1].getValue())
                 / (param[0].getValue() - param[1].getValue()));
      }
      else
      {
        value = 1;
      }

      return Math.min(Math.max(value, 0.0), 1.0);
    }

    @Override
    public int getNumberOfParams()
    {
      return 3;
    }
  }

  private class FunctionMatchpower implements IFunction
  {

    @Override
    public double run(IParameter[] param)
    {
      // MATCHPOWER multiplies (p2 - p0) by p3, p1 and 3600, then clamps between p4 and p5. For
      // example, (20, 0.5, 30, 1, 0, 100000) gives 10 * 1 * 0.5 * 3600 = 18000.
      double value = ((param[2].getValue() - param[0].getValue())
                       * param[3].getValue()
                       * param[1].getValue()
                       * 3600.0);

      // The lower bound is applied first, so if p4 exceeds p5 the result is p5.
      return Math.min(Math.max(value, param[4].getValue()), param[5].getValue());
    }

    @Override
    public int getNumberOfParams()
    {
      return 6;
    }
  }

  private class FunctionMatchflow implements IFunction
  {

    @Override
    public double run(IParameter[] param)
    {
      double value;

      // MATCHFLOW returns 3600 * p1 / (p3 * (p2 - p0)) when p2 exceeds p0, else the upper bound
      // p5, and clamps the result between p4 and p5. For example, (20, 1, 30, 4, 0, 100) gives
      // 3600 / 40 = 90.
      if ((param[2].getValue() - param[0].getValue()) > 0)
      {
        value = (3600.0
                 * (param[1].getValue() / (param[3].getValue()
                                           * (param[2].getValue() - param[0].getValue()))));
      }
      else
      {
        value = param[5].getValue();
      }

      return Math.min(Math.max(value, param[4].getValue()), param[5].getValue());
    }

    @Override
    public int getNumberOfParams()
    {
      return 6;
    }
  }
}
