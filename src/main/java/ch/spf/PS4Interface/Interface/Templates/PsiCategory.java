/*
 * Declares a category type that carries no fields or methods of its own.
 */
package ch.spf.PS4Interface.Interface.Templates;

public class PsiCategory
{

}
