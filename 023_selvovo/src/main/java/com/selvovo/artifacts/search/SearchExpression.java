package com.selvovo.artifacts.search;

/**
 * A search expression is either an attribute condition or a logical expression which applies to a subset of factors when evaluating a number of
 * matches. 
 *
 * @see LogicalExpression
 */
public interface SearchExpression {
   
}
