// Stand-in for NeoForge's IAttachmentHolder: something data can be attached to, such as an entity.
package net.neoforged.neoforge.attachment;

public interface IAttachmentHolder {
}
