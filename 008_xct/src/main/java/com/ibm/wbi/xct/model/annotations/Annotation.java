package com.ibm.wbi.xct.model.annotations;

import java.util.List;

/**
 * A typed annotation of a marker, with string values, nested annotations, associations and
 * attachments. Its toString() is shown to the user.
 */
public interface Annotation {

	String getType();

	List<String> getStringValues();

	List<Annotation> getAnnotations();

	List<Association> getAssociations();

	List<Attachment> getAttachments();
}
