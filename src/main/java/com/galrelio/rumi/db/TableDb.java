/*
 * Maps one saved entry to an ORMLite table whose column names follow the field names, which
 * DatabaseHelper queries as "id" and "cat". The no-argument constructor lets ORMLite build
 * instances from rows. The database generates id on insert, so the three-argument constructor
 * leaves it 0.
 */
package com.galrelio.rumi.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class TableDb implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String datetime;
	@DatabaseField
	private String facts;
	
	@DatabaseField
	private String cat;
	
	public TableDb(String datetime, String facts,String cat) {
		super();
		this.datetime = datetime;
		this.facts = facts;	
		this.cat= cat;
	}

	public TableDb() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getdatetime() {
		return datetime;
	}

	public void setdatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getfacts() {
		return facts;
	}

	public void setfacts(String facts) {
		this.facts = facts;
	}
	
	public String getcat() {
		return cat;
	}

	public void setcat(String cat) {
		this.cat = cat;
	}

}
