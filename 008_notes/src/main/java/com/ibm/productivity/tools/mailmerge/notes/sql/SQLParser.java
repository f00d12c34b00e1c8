/*
 * Recursive-descent parser for a small SELECT grammar. It takes tokens from SQLScanner one at a
 * time, keeps the current one in token, and builds a TreeNode tree under a root named SQL. Each
 * rule method reads token to choose a branch and calls match to consume what it expects; match
 * throws IllegalArgumentException with the scanner's line and position on any mismatch. The
 * resulting SELECT_STATEMENT node has SELECT, FROM and optional WHERE children, which QueryService
 * walks. An instance keeps its root, so each parse adds another statement to it.
 */
package com.ibm.productivity.tools.mailmerge.notes.sql;

/**
 * the sql parser
 * 
 */
public class SQLParser {
	/**
	 * presents all the columns
	 */
	public static final String ALL_COLUMNS = "all_columns";

	private SQLScanner scanner;
	private TreeNode root = new TreeNode("SQL");
	/**
	 * Current lookahead token, -1 until parse reads the first one.
	 */
	private int token = -1;

	/**
	 * Construct an instance
	 */
	public SQLParser() {
	}

	/**
	 * parse the content.
	 * 
	 * @param content
	 */
	public void parse(String content) {
		this.scanner = new SQLScanner(content);
		this.token = scanner.nextToken();
		TreeNode statement = statement();
		if (statement != null) {
			this.root.addChild(statement);
		}
	}

	/**
	 * get the syntax tree.
	 * 
	 * @return
	 */
	public TreeNode getRoot() {
		return root;
	}

	/**
	 * statement ::= selectStmt 
	 */
	private TreeNode statement() {
		TreeNode node = null;
		switch (this.token) {
		case 0: // SELECT
			node = selectStatement();
			break;
		default:
			// Any first token other than SELECT fails here, because match(0) throws.
			match(0);
			break;
		}
		
		return node;
	}

	/**
	 * selectStmt ::= "SELECT" (("*") | columnName) "FROM" tableName ["WHERE"
	 * conditionExpr]
	 * 
	 * @return
	 */
	private TreeNode selectStatement() {
		TreeNode node = new TreeNode("SELECT_STATEMENT");
		match(0);
		node.addChild(selectExpr());
		match(1);
		node.addChild(fromExpr());
		if (this.token == 2) {
			match(2);
			node.addChild(whereExpr());
		}
		return node;
	}

	/**
	 * from Expr ::= "FROM" ID
	 * 
	 * @return
	 */
	private TreeNode fromExpr() {
		TreeNode node = new TreeNode("FROM");
		node.setTokenType(1);
		// The table name is the current token's value whatever its type; match(this.token) then
		// always consumes it.
		makeTableNode(node);
		match(this.token);
		return node;
	}

	/**
	 * add table node to parent node.
	 * 
	 * @param node
	 */
	private void makeTableNode(TreeNode node) {
		String tableName = this.scanner.getTokenValue();
		TreeNode table = new TreeNode("TABLE");
		table.setString(tableName);
		node.addChild(table);
	}

	/**
	 * select Expr ::= "SELECT" ( ("*") | columnName)
	 * 
	 * @return
	 */
	private TreeNode selectExpr() {
		TreeNode node = new TreeNode("SELECT");
		node.setTokenType(0);
		columnExpr(node);		
		return node;
	}

	private void columnExpr(TreeNode parent) {
		// 16: "*"
		if (this.token == 16) {
			TreeNode field = new TreeNode("Field Access");
			// The marker string stands for every column; getColumns checks for it.
			field.setString(ALL_COLUMNS);
			parent.addChild(field);
			match(16);
			return;
		}
		TreeNode node = columnNameExpr();
		parent.addChild(node);
		// comma separated column names up to FROM
		while (this.token != 1) {
			match(5);
			node = columnNameExpr();
			parent.addChild(node);
		}
	}

	/**
	 * where Expr ::= "WHERE" conditionExpr
	 * 
	 * @return
	 */
	private TreeNode whereExpr() {
		TreeNode node = new TreeNode("WHERE");
		node.setTokenType(2);
		node.addChild(conditionExpr());
		return node;
	}

	/**
	 * conditionExpr ::= condition { "AND" condition | "OR" condition }
	 * 
	 * @return
	 */
	private TreeNode conditionExpr() {
		// AND and OR share one precedence level and group from the left: a OR b AND c becomes
		// AND(OR(a, b), c).
		TreeNode node = condition();
		TreeNode op = null;
		while (true) {
			if (this.token == 9) {
				op = new TreeNode("AND");
				op.setTokenType(9);
				op.addChild(node);
				match(9);
				op.addChild(condition());
				node = op;
			} else {
				if (this.token != 10) {
					break;
				}
				op = new TreeNode("OR");
				op.setTokenType(10);
				op.addChild(node);
				match(10);
				op.addChild(condition());
				node = op;
			}
		}

		return node;
	}

	/**
	 * condition ::= columnNameExpr | columnNameExpr compareOperator [ string]]
	 * 
	 * @return
	 */
	private TreeNode condition() {
		TreeNode compareExpr = null;
		// "(" conditionExpr ")"
		if (this.token == 18) {
			match(18);
			compareExpr = conditionExpr();
			match(19);
		} else {
			compareExpr = columnNameExpr();			
			// Without a comparison operator the bare column node is returned as the condition, and
			// computeCondition ignores it.
			if (this.token == 11
					|| this.token == 12
					|| this.token == 8
					|| this.token == 24
					|| this.token == 25
					|| this.token == 26) {
				TreeNode op = new TreeNode("OPERATOR");
				op.setTokenType(this.token);
				op.addChild(compareExpr);
				match(this.token);
				op.addChild(expr());
				compareExpr = op;
			}
		}
		
		return compareExpr;
	}

	private TreeNode columnNameExpr() {
		// A name followed by the dot token becomes a Field Access node whose second child is the
		// column, which getColumns and computeExpression read as child 1.
		TreeNode tableNode = expr();
		// 22: table.column
		if (this.token == 22) {
			TreeNode field = new TreeNode("Field Access");
			field.setTokenType(22);
			match(22);
			field.addChild(tableNode);
			TreeNode idExpr = expr();
			if(idExpr != null) {
				field.addChild(idExpr);
			}
			tableNode = field;
		}
		
		return tableNode;
	}

	/**
	 * expr ::= term { "+" term | "-" term }
	 * 
	 * @return
	 */
	private TreeNode expr() {
		TreeNode node = term();
		TreeNode opNode = null;
		// Plus and minus build left-grouped OPERATOR nodes: a - b - c becomes (a - b) - c.
		while (this.token == 14 || this.token == 15) {
			opNode = new TreeNode("OPERATOR");
			opNode.setTokenType(this.token);
			opNode.addChild(node);
			match(this.token);
			opNode.addChild(term());
			node = opNode;
		}
		
		return node;
	}

	/**
	 * term ::= factor { "*" factor | "/" factor }
	 * 
	 * @return
	 */
	private TreeNode term() {
		TreeNode node = factor();
		TreeNode opNode = null;
		while (this.token == 16 || this.token == 17) {
			opNode = new TreeNode("OPERATOR");
			opNode.setTokenType(this.token);
			opNode.addChild(node);
			match(this.token);
			opNode.addChild(factor());
			node = opNode;
		}
		
		return node;
	}

	/**
	 * factor ::= [ ID ] | [ String ] | [ Number ] | "(" expr ")"
	 */
	private TreeNode factor() {
		// Any other token returns null without being consumed.
		TreeNode node = null;
		switch (this.token) {
		case 4:
			node = new TreeNode("STRING");
			node.setTokenType(4);
			node.setString(this.scanner.getTokenValue());
			match(4);
			break;
		case 13:
			node = new TreeNode("NUMBER");
			node.setTokenType(13);
			node.setString(this.scanner.getTokenValue());
			match(13);
			break;
		case 3:
			node = new TreeNode("ID");
			node.setTokenType(3);
			node.setString(this.scanner.getTokenValue());
			match(3);
			break;
		case 18:
			match(18);
			node = expr();
			match(19);		
			break;
		default:
		    break;
		}
		
		return node;
	}

	/**
	 * match the scanning token.
	 * 
	 * @param lookahead
	 */
	public void match(int lookahead) {
		// On a match the next token is read; otherwise error throws, naming both tokens.
		if (this.token == lookahead) {
			this.token = this.scanner.nextToken();
		} else {
			error("unexpected token " + this.scanner.getToken(this.token)
					+ ", expected token " + this.scanner.getToken(lookahead));
		}
	}

	private void error(String errMsg) {
		// The message carries the scanner's line, position and current token value.
		throw new IllegalArgumentException("Error at line "
				+ this.scanner.getLineNumber() + " Position at "
				+ this.scanner.getPosition() + " value "
				+ this.scanner.getTokenValue() + " " + errMsg);
	}
}
