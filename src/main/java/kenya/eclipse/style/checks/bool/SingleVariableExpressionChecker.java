package kenya.eclipse.style.checks.bool;

import kenya.errors.KenyaBadLocationError;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AAndBoolTerm;
import minijava.node.AArrayAllocate;
import minijava.node.ADivTerm;
import minijava.node.AEqEquality;
import minijava.node.AGtRelational;
import minijava.node.AGteqRelational;
import minijava.node.ALtRelational;
import minijava.node.ALteqRelational;
import minijava.node.AMinusMathExpression;
import minijava.node.AMinusUnaryExp;
import minijava.node.AModTerm;
import minijava.node.AMultTerm;
import minijava.node.ANegateUnaryExp;
import minijava.node.ANeqEquality;
import minijava.node.AOrBoolExpression;
import minijava.node.APlusMathExpression;
import minijava.node.APlusUnaryExp;
import minijava.node.AXorBoolExpression;
import minijava.node.Node;

/**
 * Checks an expression to see if it is only a single variable
 */
class SingleVariableExpressionChecker extends DepthFirstAdapter
{
  /**
   * Starts true, and every operator case below only ever clears it, so the answer stays true
   * unless at least one such node is visited.
   */
  private boolean _sve = true;
  
  /**
   * Returns true if and only if node is a single variable expression. If this
   * method returns false, then node may be an SVE, but I haven't implemented
   * it. For now, I'm just checking for variable/fCall-only.
   */
  static boolean isSingleVariableExpression(Node node)
  {
    // A fresh checker is created for each call because the flag is never set back to true.
    SingleVariableExpressionChecker svec = new SingleVariableExpressionChecker();
    // The walk covers the whole subtree, so an operator nested anywhere below the node still
    // clears the flag.
    node.apply(svec);
    return svec._sve;
  }
    
  /**
   * Instances come only from isSingleVariableExpression.
   */
  private SingleVariableExpressionChecker() { }
  
  // logical operators make single-variable expressions appear not to be
  // single-variable expressions. bah.
  
  /**
   * If we encounter an or expression, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAOrBoolExpression(AOrBoolExpression node)
  {
    // This override does not descend into the children, so nothing nested under an or-expression
    // is visited. That includes array allocations, which therefore do not raise the error here.
    _sve = false;
  }
  
  /**
   * If we encounter an xor expression, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAXorBoolExpression(AXorBoolExpression node)
  {
    _sve = false;
  }
  
  /**
   * If we encounter an and expression, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAAndBoolTerm(AAndBoolTerm node)
  {
    // As with the other operator cases, the children are skipped once the flag is cleared.
    _sve = false;
  }
  
  /**
   * If we encounter an equality, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAEqEquality(AEqEquality node)
  {
    _sve = false;
  }
  /**
   * If we encounter an 'not equals', then the expression is certainly not a
   * single-variable expression.
   */
  public void caseANeqEquality(ANeqEquality node)
  {
    _sve = false;
  }
  
  /**
   * If we encounter a less-than, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseALtRelational(ALtRelational node)
  {
    _sve = false;
  }
  
  /**
   * If we encounter a greater-than, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAGtRelational(AGtRelational node)
  {
    _sve = false;
  }
  
  /**
   * If we encounter a less-than-or-equals, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseALteqRelational(ALteqRelational node)
  {
    _sve = false;
  }
  
  /**
   * If we encounter a greater-than-or-equals, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAGteqRelational(AGteqRelational node)
  {
    _sve = false;
  }

  /**
   * If we encounter a plus, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAPlusMathExpression(APlusMathExpression node)
  {
    _sve = false;
  }
  
  /**
   * If we encounter a minus, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAMinusMathExpression(AMinusMathExpression node)
  {
    _sve = false;
  }

  /**
   * If we encounter a mult, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAMultTerm(AMultTerm node)
  {
    _sve = false;
  }
  
  /**
   * If we encounter a modulo, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseAModTerm(AModTerm node)
  {
    _sve = false;
  }
  
  /**
   * If we encounter a division, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseADivTerm(ADivTerm node)
  {
    _sve = false;
  }
  
  /**
   * If we encounter a unary minus, then the expression is certainly not a
   * single-variable expression. We could check for negative matrices, but I
   * won't do that for now, in the interests of pragmatics. hopefully no-one has
   * any SVEs with negative matrices which were calculated to avoid checks like
   * this.
   */
  public void caseAMinusUnaryExp(AMinusUnaryExp node)
  {
    // The operand is not inspected, so a negated single variable is still reported as not
    // single-variable.
    _sve = false;
  }
  
  /**
   * I automatically assume that a unary plus implies that the expression is
   * something other than a single-variable expression.
   */
  public void caseAPlusUnaryExp(APlusUnaryExp node)
  {
    _sve = false;
  }
  
  /**
   * If we find a negation, then the expression is certainly not a
   * single-variable expression.
   */
  public void caseANegateUnaryExp(ANegateUnaryExp node)
  {
    _sve = false;
  }
  
  // Not coded for SVE; raise bad location error
  
  /**
   * I haven't thought too much about array allocations in SVEs, but I'll be
   * safe for now and say that something has gone terribly wrong if we ever come
   * across the likes of <code>new Variable[3]</code>.
   */
  public void caseAArrayAllocate(AArrayAllocate node)
  {
    // This throws rather than clearing the flag, so the error reaches the caller of
    // isSingleVariableExpression instead of producing an answer.
    throw KenyaBadLocationError.get();
  }
}
