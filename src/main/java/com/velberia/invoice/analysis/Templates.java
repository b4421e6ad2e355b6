/*
 * Keeps a set of Template entries, each tied to one email, along with a sync token. Template
 * equality and hashing use only the email, so the set holds at most one entry per email, and a
 * probe object carrying just an email finds an entry. add(String) creates an entry with a random
 * UUID id and version 1, while add(Template) and addAll insert entries as given.
 */
package com.velberia.invoice.analysis;

import com.google.api.client.util.Sets;

import java.util.Set;
import java.util.UUID;

public class Templates {


    private String syncToken;
    private Set<Template> templates;

    public Templates() {
        this.templates = Sets.newHashSet();
    }

    public boolean contains(Template template) {
        return this.templates.contains(template);
    }

    /**
     * The probe carries only an email, which is enough because Template.equals ignores id and
     * version; a null or empty set gives false.
     */
    public boolean contains(String email){
        Template template = new Template();
        template.email = email;
        if(this.templates == null || this.templates.isEmpty()){
            return false;
        }
        return  this.templates.contains(template);
    }

    public void addAll(Set<Template> templates) {

        this.templates.addAll(templates);
    }

    public void add(Template template) {
        // Recreates the set when setTemplates(null) has left it null, so this overload still
        // stores the entry.
        if (this.templates == null) {
            this.templates = Sets.newHashSet();
        }
        this.templates.add(template);
    }

    /**
     * 加入新邮箱
     */
    public void add(String email) {
        Template template = new Template();
        template.email = email;
        // If the email is already present, the set keeps the existing entry with its id and
        // version and drops this new one.
        template.id = UUID.randomUUID().toString();
        template.version = 1L;
        this.templates.add(template);
    }

    /**
     * Two templates with the same email are equal even when their ids and versions differ, and two
     * null emails are also equal.
     */
    public static class Template {
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Template template = (Template) o;

            return email != null ? email.equals(template.email) : template.email == null;
        }

        @Override
        public int hashCode() {
            return email != null ? email.hashCode() : 0;
        }

        private String email;
        private String id;
        private long version;


        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Templates)) return false;

        Templates templates = (Templates) o;

        if (syncToken != null ? !syncToken.equals(templates.syncToken) : templates.syncToken != null)
            return false;
        // Set equality relies on Template.equals, so two collections with the same emails and the
        // same sync token compare equal even if ids or versions differ.
        return this.templates != null ? this.templates.equals(templates.templates) : templates.templates == null;
    }

    @Override
    public int hashCode() {
        int result = syncToken != null ? syncToken.hashCode() : 0;
        result = 31 * result + (templates != null ? templates.hashCode() : 0);
        return result;
    }

    public String getSyncToken() {
        return syncToken;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public Set<Template> getTemplates() {
        return templates;
    }

    public void setTemplates(Set<Template> templates) {
        this.templates = templates;
    }
}
