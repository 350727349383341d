/*
 * Exports two datasets from a Virtuoso graph into tab-separated text files, using fixed positional
 * command-line arguments for the connection, graph and output paths. main opens one JDBC
 * connection and runs two SPARQL queries in sequence. The first query's rows go through
 * save_result, which splits wiki-link triples from all other triples into separate files and
 * strips the entity prefix from subjects and objects. The second query's rows go through
 * save_label, which writes a URI-to-label cache. The connection, statement and result set are
 * closed in main's finally block.
 */
package zaldetix;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class main {

	/**
	 * Needs at least eight arguments; fewer throws ArrayIndexOutOfBoundsException before any
	 * connection is attempted.
	 */
	public static void main(String[] args) throws IOException, SQLException {
		/***************** ESSENTIAL ***************************
		 * get argument
		 * kb_addr: 			kb address ip:port
		 * kb_id: 				your id
		 * kb_pwd: 				your pwd
		 * graph_iri: 			graph iri in Virtuoso Knowledge base
		 * entity_header: 		http://your_domain:port/resource
		 * filename: 			result filename which contain tripleset of pair.
		 * filename_link: 		result link triple saved filename.
		 * filename_label: 		dpedia label cache which contain uri, label paired data.
		 * WARNING: 			argument list should be corrected!
		 *******************************************************/
		String kb_addr = args[0];
		String kb_id = args[1];
		String kb_passwd = args[2];
		String graph_iri = args[3];
		String entity_header = args[4];
		String filename = args[5];
		String filename_link = args[6];
		String filename_label = args[7];
		Connection connection = null;
		Statement st = null;
		ResultSet rs = null;
		if (entity_header.charAt(entity_header.length() - 1) != '/') {
			entity_header += "/";
		}
		try {
			Class.forName("virtuoso.jdbc4.Driver");
			connection = DriverManager
					.getConnection("jdbc:virtuoso://" + kb_addr + "/charset=" + "UTF-8", kb_id, kb_passwd);
			System.out.println("Successfully connected to Virtuoso.\n");
			st = connection.createStatement();
			String query = "sparql "
					+ "SELECT ?s ?p ?o FROM <graph_iri> WHERE {?s ?p ?o. "
					+ "FILTER(str(?p)!=\"http://www.w3.org/2002/07/owl#sameAs\"). "
					+ "FILTER(str(?p)!=\"http://dbpedia.org/ontology/wikiPageRedirects\"). "
					+ "FILTER(str(?p)!=\"http://dbpedia.org/ontology/wikiPageDisambiguates\"). "
					+ "FILTER(STRSTARTS(str(?s), \"header\")). "
					+ "FILTER(STRSTARTS(str(?o), \"header\")). "
					+ "FILTER(!STRSTARTS(str(?o), \"http://ko.dbpedia.org/resource/분류\")). "
					+ "FILTER(!STRSTARTS(str(?o), \"http://ko.dbpedia.org/resource/틀\"))." + "}";

			// "header" is swapped before "graph_iri", and each is replaced at every occurrence in
			// the query text. This leaves only triples whose subject and object both start with
			// the entity prefix, minus the three excluded predicates and the two excluded object
			// namespaces.
			query = query.replace("header", entity_header).replace("graph_iri", graph_iri);

			rs = st.executeQuery(query);
			System.out.println("Start parsing ! It will take some time.");
			// Output is streamed row by row from the open result set, so this must finish before
			// the statement is closed below.
			save_result(rs, filename, filename_link, entity_header);

			// Closing the statement also closes its current result set, so rs is reassigned before
			// the finally block closes it again.
			st.close();
			st = connection.createStatement();
			// The union gathers a label for each Korean resource URI. It takes the URI's own
			// rdfs:label when the URI is not a disambiguation page, redirect, category concept or
			// disambiguation-template user. It also takes the label of any page that disambiguates
			// or redirects to that URI, so one URI can appear with several labels.
			query = "sparql " + "SELECT ?uri ?label FROM <graph_iri> WHERE { {?uri rdfs:label ?label . "
					+ "FILTER NOT EXISTS {?uri <http://dbpedia.org/ontology/wikiPageDisambiguates> ?t} . "
					+ "FILTER NOT EXISTS {?uri <http://dbpedia.org/ontology/wikiPageRedirects> ?t} . "
					+ " FILTER NOT EXISTS {?uri a <http://www.w3.org/2004/02/skos/core#Concept>} . "
					+ "FILTER NOT EXISTS {?uri <http://ko.dbpedia.org/property/wikiPageUsesTemplate> ?disambiguation . ?disambiguation owl:sameAs <http://dbpedia.org/resource/Template:Disambiguation>} } "
					+ "UNION {?d <http://dbpedia.org/ontology/wikiPageDisambiguates> ?uri. "
					+ "?d rdfs:label ?label. " + "  FILTER NOT EXISTS {?uri <http://dbpedia.org/ontology/wikiPageRedirects> ?t} . "
					+ "FILTER NOT EXISTS {?uri a <http://www.w3.org/2004/02/skos/core#Concept>} } "
					+ "UNION {?d <http://dbpedia.org/ontology/wikiPageRedirects> ?uri. "
					+ "?d rdfs:label ?label. " + "FILTER NOT EXISTS {?uri <http://dbpedia.org/ontology/wikiPageRedirects> ?t} . "
					+ "FILTER NOT EXISTS {?uri a <http://www.w3.org/2004/02/skos/core#Concept>} } " 
					+ "FILTER(STRSTARTS(STR(?uri), \"http://ko.dbpedia.org/resource\")) . "
					+ " }  ";
		
			query = query.replace("graph_iri", graph_iri);

			System.out.println("getting label cache");

			rs = st.executeQuery(query);
			save_label(rs, filename_label);

		} catch (ClassNotFoundException e) {
			// This exception is not rethrown, so control reaches the final success message without
			// any query having run.
			System.out.println("Error. keywords : Class.forname (Maybe this code will be not run.)");
			e.printStackTrace();
		} catch (SQLException e) {
			System.out.println("Error. keywords : Connection. Please check IP address, options, id, pwd. (getConnection)");
			e.printStackTrace();
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (st != null) {
				st.close();
			}
			if (connection != null) {
				connection.close();
			}
		}

		System.out.println("\nSuccessfully program finished.");
	}

	/**
	 * The first argument is a result set whose rows are (subject, predicate, object). A failure
	 * while opening the second file propagates after closing only the first FileWriter.
	 */
	private static void save_result(ResultSet rs, String filename, String filename_link, String entity_header) throws SQLException, IOException{
		FileWriter filewriter = null;
		FileWriter filewriter_link = null;
		BufferedWriter writer = null;
		BufferedWriter writer_link = null;
		
		try {
			filewriter = new FileWriter(filename);
			writer = new BufferedWriter(filewriter);
			filewriter_link = new FileWriter(filename_link);
			writer_link = new BufferedWriter(filewriter_link);
		} catch (IOException e) {
			e.printStackTrace();
			if (filewriter != null) {
				filewriter.close();
			}
			throw e;
		}		

		try {
			while (rs.next()) {

				// Every occurrence of the header is removed, not only the leading one.
				String subject = rs.getString(1).replace(entity_header, "");			

				String predicate = rs.getString(2);

				String object = rs.getString(3).replace(entity_header, "");

				// wiki links go to the link file, everything else to the triple file
				if(predicate.compareTo("http://dbpedia.org/ontology/wikiPageWikiLink")==0){
					writer_link.write(subject+"\t"+object+"\n");
					// Flushing after every row means closing the raw FileWriters in the finally
					// block loses no buffered text.
					writer_link.flush();
				}
				else{
					writer.write(subject+"\t"+predicate+"\t"+object+"\n");
					writer.flush();
				}

			}
		} finally {
			filewriter.close();
			filewriter_link.close();
		}
	}
	
	/**
	 * The first argument is a result set whose rows are (uri, label). The method writes one
	 * "uri<TAB>label" line per row to the given file.
	 */
	private static void save_label(ResultSet rs, String filename ) throws SQLException, IOException{
		FileWriter filewriter = null;
		BufferedWriter writer = null;
		
		try {
			filewriter = new FileWriter(filename);
			writer = new BufferedWriter(filewriter);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}		

		try {
			while (rs.next()) {

				String uri = rs.getString(1);			
				String label = rs.getString(2);
			
				// Drops URIs from the two listed namespaces, which the query's prefix filter alone
				// does not exclude.
				if(uri.contains("분류:")||uri.contains("틀:")){
					continue;
				}

				writer.write(uri+"\t"+label+"\n");
				writer.flush();

			}
		} finally {
			filewriter.close();
		}
	}
}
