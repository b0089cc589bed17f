// Stand-in for Forge's SimpleChannel: messages are encoded to bytes on send and decoded on the receiving side.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.mojang.logging.LogUtils;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public class SimpleChannel {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set by the host: receives every message sent to a player, already encoded. The host calls
     * {@link Delivery#handleOnClient()} for the player its client plays; without a sink messages are dropped.
     */
    public static volatile Consumer<Delivery> clientSink;

    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    /** One encoded message on its way to one player. */
    public record Delivery(SimpleChannel channel, ServerPlayer player, byte[] bytes) {
        /** Decodes the bytes with the message's decoder and runs its handler as the client; returns the message. */
        public Object handleOnClient() {
            return channel.receive(bytes);
        }
    }

    private final ResourceLocation name;
    private final Supplier<String> networkProtocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new ConcurrentHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.networkProtocolVersion = networkProtocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Host: the registered message types by id, in id order. */
    public Map<Integer, Class<?>> messageTypes() {
        Map<Integer, Class<?>> types = new java.util.TreeMap<>();
        byId.forEach((id, message) -> types.put(id, message.type()));
        return types;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** Encodes the message once and hands it, for each player the target reaches, to the client sink. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> registration = registrationOf(message);
        if (registration.direction() != NetworkDirection.PLAY_TO_CLIENT) {
            throw new IllegalStateException(message.getClass().getName() + " is not a server to client message");
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(registration.id());
        registration.encoder().accept(message, buf);
        byte[] bytes = buf.toByteArray();
        for (ServerPlayer player : target.players()) {
            Consumer<Delivery> sink = clientSink;
            if (sink == null) {
                LOGGER.debug("No client for {} on {}", message.getClass().getSimpleName(), name);
            } else {
                sink.accept(new Delivery(this, player, bytes));
            }
        }
    }

    private Object receive(byte[] bytes) {
        String version = networkProtocolVersion.get();
        // Checked on every receive, against the channel's own version only; Forge compares the
        // client's and server's versions once, while the connection is being set up.
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + version);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        int id = buf.readUnsignedByte();
        Message<?> registration = byId.get(id);
        if (registration == null) {
            throw new IllegalStateException("Channel " + name + " has no message with id " + id);
        }
        return decodeAndHandle(registration, buf);
    }

    private <M> M decodeAndHandle(Message<M> registration, FriendlyByteBuf buf) {
        M message = registration.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            LOGGER.warn("{} left {} byte(s) unread on {}", registration.type().getSimpleName(), buf.readableBytes(), name);
        }
        NetworkEvent.Context context = new NetworkEvent.Context();
        registration.handler().accept(message, () -> context);
        return message;
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> registrationOf(M message) {
        Message<?> registration = byType.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException(message.getClass().getName() + " is not registered on " + name);
        }
        return (Message<M>) registration;
    }

    private <M> void add(Message<M> message) {
        if (message.id() < 0 || message.id() > 255) {
            throw new IllegalArgumentException("Message id " + message.id() + " is outside 0..255");
        }
        Message<?> old = byId.get(message.id());
        if (old != null && old.type() != message.type()) {
            throw new IllegalStateException("Message id " + message.id() + " on " + name + " is taken by "
                    + old.type().getName());
        }
        byId.put(message.id(), message);
        byType.put(message.type(), message);
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs through the context's enqueueWork, and the message counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = (message, context) -> {
                // The context runs the work at once, so join() rethrows a handler's exception
                // here, wrapped in a CompletionException; Forge's consumerMainThread does not join
                // the future it gets back.
                context.get().enqueueWork(() -> handler.accept(message, context)).join();
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            // Requires all three, where Forge also accepts a message registered without an encoder
            // or a decoder.
            if (encoder == null || decoder == null || handler == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.add(new Message<>(id, type, direction, encoder, decoder, handler));
        }
    }
}
