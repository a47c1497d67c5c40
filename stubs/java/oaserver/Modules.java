/* Part of the OA server stand-in (see OaServer): the areas whose calls it answers. */
package oaserver;

final class Modules {

    private Modules() {
    }

    static void register(OaServer s) {
        Login.register(s);
        Houses.register(s);
        Audios.register(s);
        Pdfs.register(s);
        Faces.register(s);
        Seals.register(s);
        Locks.register(s);
        Index.register(s);
        Chat.register(s);
        FaceService.register(s);
    }
}
