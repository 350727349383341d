/*
 * Holds one RDF triple as three strings and converts it between space-separated text and a
 * shortened prefixed form. setTripleWithPrefix compresses known Korean DBpedia, Wikipedia and
 * ontology URIs to short "r:", "w:", "p:" and "o:" tokens. setFromMyTripleFormat parses the line
 * layout that writeMyTripleFormat produces.
 */
package zaldetix;

public class triple {

	private String subject;
	private String property;
	private String object;

	public triple(){
		this.subject = "";
		this.property = "";
		this.object = "";
	}

	public triple(String subject, String property, String object) {
		this.subject = subject;
		this.property = property;
		this.object = object;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setTriple(String subject, String property, String object) {
		this.subject = subject;
		this.property = property;
		this.object = object;
	}

	// add prefix for expression in DBPedia Ontology
	public void setTripleWithPrefix(String subject, String property, String object) {
		this.subject = subject;
		this.property = property;
		this.object = object;

		// add prefix for Resource
		// http://ko.dbpedia.org/resource/
		// http://ko.wikipedia.org/wiki/
		if (subject.length() >= 31 && subject.substring(0, 31).equals("http://ko.dbpedia.org/resource/")) {
			this.subject = "r:" + subject.substring(31, subject.length());
		}
		if (subject.length() >= 29 && subject.substring(0, 29).equals("http://ko.wikipedia.org/wiki/")) {
			this.subject = "w:" + subject.substring(29, subject.length());
		}

		// add prefix for Property
		// http://ko.dbpedia.org/property/
		if (property.length() >= 31 && property.substring(0, 31).equals("http://ko.dbpedia.org/property/")) {
			this.property = "p:" + property.substring(31, property.length());
		}
		// http://dbpedia.org/ontology/
		if (property.length() >= 28 && property.substring(0, 28).equals("http://dbpedia.org/ontology/")) {
			this.property = "o:" + property.substring(28, property.length());
		}

		// add prefix for Object
		// http://ko.dbpedia.org/resource/
		// http://ko.wikipedia.org/wiki/
		if (object.length() >= 31 && object.substring(0, 31).equals("http://ko.dbpedia.org/resource/")) {
			this.object = "r:" + object.substring(31, object.length());
		}
		if (object.length() >= 29 && object.substring(0, 29).equals("http://ko.wikipedia.org/wiki/")) {
			this.object = "w:" + object.substring(29, object.length());
		}

		// Only the object has newlines replaced, so the result stays on one output line.
		this.object = this.object.replace("\n", "_");
	}

	// set triple from my format: space separated subject, property and object
	public void setFromMyTripleFormat(String line) {
		// The split uses the first and last spaces, so the property may contain spaces while the
		// subject and object may not. For example, "a b c d" gives subject "a", property "b c" and
		// object "d". A line with fewer than two spaces makes substring throw.
		int firstSpace = line.indexOf(" ");
		int secondSpace = line.lastIndexOf(" ");
		subject = line.substring(0, firstSpace);
		property = line.substring(firstSpace + 1, secondSpace);
		object = line.substring(secondSpace + 1, line.length());
	}

	public String toString() {
		return "subject: " + subject + "\n" + "property: " + property + "\n" + "object: " + object + "\n";
	}

	// print a triple.
	// (subject) (property) (object).
	public String writeNTripleFormat() {
		// The period is appended directly to the object with no separating space.
		return subject + " " + property + " " + object + ".\n";
	}

	/**
	 * Parsing this output with setFromMyTripleFormat after removing the trailing newline restores
	 * the same fields, provided the subject and object contain no spaces.
	 */
	public String writeMyTripleFormat() {
		return subject + " " + property + " " + object + "\n";
	}
}
