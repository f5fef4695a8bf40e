/*
 * parse keeps a stack of open annotations and the indent of each. Each recognised line first pops
 * every open annotation indented as much as or more than it, and then belongs to whatever is left
 * on top. Only annotations are pushed, so associations and attachments never own anything. Item
 * and Link are plain holders exposed through the model interfaces.
 */
package com.ibm.wbi.xct.impl.model;

import com.ibm.wbi.xct.model.annotations.Annotation;
import com.ibm.wbi.xct.model.annotations.Association;
import com.ibm.wbi.xct.model.annotations.Attachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the annotations from the lines after a marker's first line. Each line is indented:
 * "@type value..." is an annotation, "&amp;name value..." an association and "+path" an
 * attachment; each belongs to the last annotation that is indented less, and an annotation with no
 * such one is a top-level annotation. Other lines are ignored.
 */
class Annotations {

	static List<Annotation> parse(List<String> lines) {
		List<Annotation> top = new ArrayList<Annotation>();
		List<Item> open = new ArrayList<Item>();
		List<Integer> indents = new ArrayList<Integer>();
		// The list must hold at least the header line, which is skipped.
		for (String line : lines.subList(1, lines.size())) {
			String text = line.trim();
			// A line needs its sign plus at least one more character, so a lone "@" is ignored.
			if (text.length() < 2 || "@&+".indexOf(text.charAt(0)) < 0)
				continue;
			// The indent is where the trimmed text starts, so each leading space or tab counts as
			// one column.
			int indent = line.indexOf(text);
			// Example: with "@a" at indent 2 and "@b" at indent 4 open, a line at 4 pops b and
			// joins a; a line at 2 pops both and is top-level.
			while (!open.isEmpty() && indents.get(indents.size() - 1) >= indent) {
				open.remove(open.size() - 1);
				indents.remove(indents.size() - 1);
			}
			Item owner = open.isEmpty() ? null : open.get(open.size() - 1);
			// "@type v1 v2" gives the words type, v1 and v2; the values are the words after the
			// first, so "@type" alone has no values.
			String[] words = text.substring(1).trim().split("\\s+");
			List<String> values = new ArrayList<String>(Arrays.asList(words).subList(1, words.length));
			char c = text.charAt(0);
			if (c == '@') {
				Item item = new Item(words[0], values);
				(owner == null ? top : owner.annotations).add(item);
				open.add(item);
				indents.add(indent);
			} else if (owner != null && c == '&') {
				owner.associations.add(new Link(words[0], values.toArray(new String[0])));
			} else if (owner != null) {
				// An attachment keeps the whole rest of the line, spaces included, and its null
				// values are how toString tells it from an association.
				owner.attachments.add(new Link(text.substring(1).trim(), null));
			}
		}
		return top;
	}

	private static class Item implements Annotation {
		final String type;
		final List<String> values;
		final List<Annotation> annotations = new ArrayList<Annotation>();
		final List<Association> associations = new ArrayList<Association>();
		final List<Attachment> attachments = new ArrayList<Attachment>();

		Item(String type, List<String> values) {
			this.type = type;
			this.values = values;
		}

		@Override
		public String getType() {
			return type;
		}

		@Override
		public List<String> getStringValues() {
			return values;
		}

		@Override
		public List<Annotation> getAnnotations() {
			return annotations;
		}

		@Override
		public List<Association> getAssociations() {
			return associations;
		}

		@Override
		public List<Attachment> getAttachments() {
			return attachments;
		}

		@Override
		public String toString() {
			// Example: type t with values a and b and association x=1 gives "t (a b) x=1", and
			// each child annotation is appended in brackets.
			String s = values.isEmpty() ? type : type + " (" + String.join(" ", values) + ")";
			for (Association a : associations)
				s += " " + a;
			for (Annotation a : annotations)
				s += " [" + a + "]";
			return s;
		}
	}

	/**
	 * An association (name and values) or an attachment (path).
	 */
	private static class Link implements Association, Attachment {
		final String name;
		final String[] values;

		Link(String name, String[] values) {
			this.name = name;
			this.values = values;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String[] getAssociatedValues() {
			return values;
		}

		@Override
		public String getRelativePath() {
			return name;
		}

		@Override
		public String toString() {
			return values == null ? name : name + "=" + String.join(" ", values);
		}
	}
}
